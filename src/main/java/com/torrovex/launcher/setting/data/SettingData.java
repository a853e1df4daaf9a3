package com.torrovex.launcher.setting.data;

import com.torrovex.launcher.setting.LauncherPrefs;

/**
 * The launcher settings that several screens share, kept in the default MMKV store under the keys
 * of LauncherPrefs' migration list.
 */
public final class SettingData {

    /** True when the dock shows no all-apps button. */
    public static boolean isNoAllAppButton() {
        return !LauncherPrefs.getBooleanCustomDefault("pref_add_allapp", true);
    }

    public static boolean getShowDockAppLabel() {
        return LauncherPrefs.getBooleanCustomDefault("pref_dock_show_label", false);
    }

    /** Light, Dark, Transparent, Blur wallpaper or Custom. */
    public static String getDrawerBgColorStyle() {
        return LauncherPrefs.getStringCustomDefault("pref_drawer_bg_color_style", "Light");
    }
}
