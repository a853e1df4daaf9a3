package com.torrovex.launcher;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

public final class Utilities {

    /** The launcher's own settings store. */
    public static SharedPreferences getPrefs() {
        return MMKV.defaultMMKV();
    }
}
