/*
 * A single-method mapping from an input of type T to a result of type R.
 */
package com.lordatro.android.core.support;

public interface Function<T,R> {
    R apply(T input);
}
