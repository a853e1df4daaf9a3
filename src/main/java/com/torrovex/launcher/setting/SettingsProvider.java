/*
 * Static reads from the default MMKV store, where each getter falls back to a default taken from
 * resources or passed by the caller when the key is absent. The Context variants resolve a
 * resource id to that default and then delegate to the matching CustomDefault method.
 */
package com.torrovex.launcher.setting;

import android.content.Context;
import android.content.res.Configuration;

import com.welrovan.oreo.R;
import com.tencent.mmkv.MMKV;

public final class SettingsProvider {

    public static int getInt(final Context context, String key) {
        int defaultValue = context.getResources().getInteger(R.color.hotseat_bg);
        return getIntCustomDefault(key, defaultValue);
    }

    public static int getIntCustomDefault(String key, int defaultValue) {
        return MMKV.defaultMMKV().getInt(key, defaultValue);
    }

    /**
     * A missing key yields 1.
     */
    public static float getFloatCustomDefault(String key) {
        return MMKV.defaultMMKV().getFloat(key, 1);
    }

    public static String getString(Context context, String key, int defaultKeyId) {
        return getStringCustomDefault(key, context.getResources().getString(defaultKeyId));
    }

    public static String getStringCustomDefault(String key, String defaultValue) {
        return MMKV.defaultMMKV().getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key,
                                     int defaultKey) {
        boolean defaultValue = context.getResources().getBoolean(defaultKey);
        return getBooleanCustomDefault(key, defaultValue);
    }

    public static boolean getBooleanCustomDefault(String key,
                                                  boolean defaultValue) {
        return MMKV.defaultMMKV().getBoolean(key, defaultValue);
    }

    /**
     * Screens whose smallest width is at least 720dp default to 6 columns and others to 4, for
     * example 600dp gives 4; a stored value always wins.
     */
    public static int getDrawerGridColumn(Context ctx) {
        Configuration cfg = ctx.getResources().getConfiguration();
        int drawerColumnCount = cfg.smallestScreenWidthDp >= 720 ? 6 : 4;
        return getIntCustomDefault("pref_drawer_grid_cloumn_size", drawerColumnCount);
    }

}
