package com.lordatro.android.core;

import android.util.Patterns;

/**
 * Recognises web addresses and email addresses in plain text values.
 */
public class LinkUtils {

    private LinkUtils() {
    }

    /**
     * True for a whole value that is a web address, with or without its scheme, for example
     * "https://example.com/club" or "www.example.com".
     */
    public static boolean isLink(String pText) {
        // The value is trimmed first; text that merely contains a link does not match, only a
        // whole link does.
        return StringUtils.isNotBlank(pText) && Patterns.WEB_URL.matcher(pText.trim()).matches();
    }

    public static boolean isEmail(String pText) {
        // The same rules for mail addresses.
        return StringUtils.isNotBlank(pText) && Patterns.EMAIL_ADDRESS.matcher(pText.trim()).matches();
    }
}
