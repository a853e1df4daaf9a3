package com.torrovex.launcher.util;

import java.util.Locale;

/**
 * The section letter of a title, as the drawer's ruler lists them.
 */
public final class WordLocaleUtils {

    private static final WordLocaleUtils sInstance = new WordLocaleUtils();

    public static WordLocaleUtils getIntance() {
        return sInstance;
    }

    /** The title's first letter in upper case, or "#" when it does not start with a letter. */
    public String getFirstLetter(String title) {
        String trimmed = title == null ? "" : title.trim();
        if (trimmed.isEmpty() || !Character.isLetter(trimmed.codePointAt(0))) {
            return "#";
        }
        return new String(Character.toChars(trimmed.codePointAt(0))).toUpperCase(Locale.getDefault());
    }
}
