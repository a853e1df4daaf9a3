package com.midelor;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Writes Chinese labels in Latin letters (pinyin), for sorting and searching app names.
 */
public final class PinyinHelper {
    private static PinyinHelper instance;
    private final Transliterator transliterator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? Transliterator.getInstance("Han-Latin/Names; Latin-ASCII") : null;

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /** The pinyin of the text, one space between syllables; other text stays as it is. */
    public String toPinyin(String text) {
        return transliterator == null ? text : transliterator.transliterate(text);
    }

    /** The first letter of the text's pinyin (its index letter), or "" for an empty text. */
    public String getPinyin(String text) {
        String pinyin = text == null ? "" : toPinyin(text.trim());
        return pinyin.isEmpty() ? "" : pinyin.substring(0, 1);
    }
}
