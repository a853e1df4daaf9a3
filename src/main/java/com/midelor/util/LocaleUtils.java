package com.midelor.util;

import android.content.Context;

import java.util.Locale;

public final class LocaleUtils {

    /** The language of the device's locale as its BCP 47 code ("id" for Indonesian, not the old "in"). */
    public static String getDefaultLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.toLanguageTag().split("-")[0];
    }
}
