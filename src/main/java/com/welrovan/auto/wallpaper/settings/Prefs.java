package com.welrovan.auto.wallpaper.settings;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/** The auto-wallpaper's settings store (LauncherPrefs moves the old "wallpaper_preferences" into it). */
public final class Prefs {
    public static MMKV get(Context context) {
        return MMKV.mmkvWithID("wallpaper_preferences");
    }
}
