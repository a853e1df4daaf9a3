/*
 * Writes settings into MMKV stores chosen by name through a single shared instance. The name
 * returned by getPrefsName selects MMKV's default store, and any other name selects the store with
 * that ID. Each put or remove looks the store up again by name.
 */
package com.midelor.prefs;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Writes settings into a named MMKV store; the name of the default preferences stands for the
 * default store, as LauncherPrefs migrated it.
 */
public final class LauncherPrefs2 {

    private static LauncherPrefs2 instance;
    private final String defaultName;

    private LauncherPrefs2(Context context) {
        // Computed once, from the application context of the first caller.
        defaultName = getPrefsName(context);
    }

    public static LauncherPrefs2 getInstance(Context context) {
        if (instance == null) {
            instance = new LauncherPrefs2(context.getApplicationContext());
        }
        return instance;
    }

    public static String getPrefsName(Context context) {
        // For example, the package com.example.app gives com.example.app_preferences.
        return context.getPackageName() + "_preferences";
    }

    private MMKV store(String name) {
        // Any other name opens the MMKV store with that ID, creating it on first use.
        return name.equals(defaultName) ? MMKV.defaultMMKV() : MMKV.mmkvWithID(name);
    }

    public void putString(String name, String key, String value) {
        store(name).putString(key, value);
    }

    public void putInt(String name, String key, int value) {
        store(name).putInt(key, value);
    }

    public void putFloat(String name, String key, float value) {
        store(name).putFloat(key, value);
    }

    public void remove(String name, String key) {
        store(name).remove(key);
    }
}
