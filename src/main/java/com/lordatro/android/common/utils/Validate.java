/*
 * Throws IllegalArgumentException with the caller's message when an argument is null.
 */
package com.lordatro.android.common.utils;

public class Validate {

    public static void notNull(Object pObject, String pMessage) {
        if (pObject == null) {
            throw new IllegalArgumentException(pMessage);
        }
    }

}
