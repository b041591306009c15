package com.lordatro.android.core;

/**
 * Null-safe string checks; a null string counts as empty and blank.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(final CharSequence pText) {
        return pText == null || pText.length() == 0;
    }

    /**
     * Blank means null, empty or whitespace only.
     */
    public static boolean isBlank(final CharSequence pText) {
        if (isEmpty(pText)) {
            return true;
        }
        // For example, " \t\n" is blank and " a " is not.
        for (int i = 0; i < pText.length(); i++) {
            if (!Character.isWhitespace(pText.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(final CharSequence pText) {
        return !isBlank(pText);
    }

    /**
     * Upper-cases the first character only, for example "premier league" gives "Premier league".
     * Null and empty strings come back unchanged.
     */
    public static String capitalize(final String pText) {
        if (isEmpty(pText)) {
            return pText;
        }
        final char first = pText.charAt(0);
        // Title case rather than upper case; for a few characters they differ, such as 'ǆ' giving
        // 'ǅ'.
        final char title = Character.toTitleCase(first);
        if (first == title) {
            // The same instance comes back when nothing changes.
            return pText;
        }
        return title + pText.substring(1);
    }
}
