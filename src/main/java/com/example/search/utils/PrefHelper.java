package com.example.search.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The search screen's own settings (such as whether the recent apps are expanded). */
public final class PrefHelper {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("search_prefs", Context.MODE_PRIVATE);
    }
}
