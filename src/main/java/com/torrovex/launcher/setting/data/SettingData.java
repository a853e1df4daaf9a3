/*
 * Reads and writes named launcher settings through LauncherPrefs, with each getter passing its own
 * default, so an unset key yields that default. Some values are derived rather than stored as they
 * are: the all-apps flag is kept inverted, the drawer colour comes from the style string, and all
 * gesture rows share one getter whose default depends on the row key.
 */
package com.torrovex.launcher.setting.data;

import android.content.Context;

import com.torrovex.launcher.setting.LauncherPrefs;

/**
 * The launcher settings that several screens share, kept in the default MMKV store under the keys
 * of LauncherPrefs' migration list.
 */
public final class SettingData {

    /** True when the dock shows no all-apps button. */
    public static boolean isNoAllAppButton() {
        // The stored key means the button is shown, default true, so this inverts it: nothing
        // stored reads as false.
        return !LauncherPrefs.getBooleanCustomDefault("pref_add_allapp", true);
    }

    public static void setNoAllAppButton(boolean noButton) {
        // Stored inverted to match isNoAllAppButton, so writing true and reading back gives true.
        LauncherPrefs.putBoolean("pref_add_allapp", !noButton);
    }

    public static boolean getShowAllAppButtonSetting() {
        return LauncherPrefs.getBooleanCustomDefault("pref_show_allapp", true);
    }

    public static void setShowAllAppButtonSetting(boolean show) {
        // Unlike pref_add_allapp, this flag is stored as it is, default true.
        LauncherPrefs.putBoolean("pref_show_allapp", show);
    }

    /** True until the welcome wizard has been opened once. */
    public static boolean getIsFirstRunWelcome() {
        // Stays true until setIsFirstRunWelcome writes false; no method in this class sets it
        // back.
        return LauncherPrefs.getBooleanCustomDefault("pref_first_run_welcome", true);
    }

    public static void setIsFirstRunWelcome() {
        LauncherPrefs.putBoolean("pref_first_run_welcome", false);
    }

    public static boolean getIsFirstRunGuide() {
        // Defaults to true; nothing in this class clears it.
        return LauncherPrefs.getBooleanCustomDefault("pref_first_run_guide", true);
    }

    public static void setQuickSettingIsShowing(boolean showing) {
        LauncherPrefs.putBoolean("pref_is_quick_setting_showing", showing);
    }

    /** The favorites ids of the desktop search and weather widgets, -1 when there is none. */
    public static long getPrefSearchWidgetId() {
        return LauncherPrefs.getLongCustomDefault("pref_search_widget_id");
    }

    public static void setPrefSearchWidgetId(long id) {
        LauncherPrefs.putLong("pref_search_widget_id", id);
    }

    public static long getPrefWeatherWidgetId() {
        return LauncherPrefs.getLongCustomDefault("pref_weather_widget_id");
    }

    public static void setPrefWeatherWidgetId(long id) {
        LauncherPrefs.putLong("pref_weather_widget_id", id);
    }

    public static boolean getShowDockAppLabel() {
        // Dock labels stay hidden until this key is set to true.
        return LauncherPrefs.getBooleanCustomDefault("pref_dock_show_label", false);
    }

    /** Light, Dark, Transparent, Blur wallpaper or Custom. */
    public static String getDrawerBgColorStyle() {
        // Unset reads as "Light".
        return LauncherPrefs.getStringCustomDefault("pref_drawer_bg_color_style", "Light");
    }

    public static void setDrawerBgColorStyle(String style) {
        LauncherPrefs.putString("pref_drawer_bg_color_style", style);
    }

    /** The drawer's background colour for its style. */
    public static int getDrawerBgColor() {
        // A switch on strings compares with equals; "Light" and any unknown style fall to the
        // default colour. Dark gives alpha 0xE6 black, Transparent and Blur wallpaper give a fully
        // transparent colour, and Custom reads the stored colour.
        switch (getDrawerBgColorStyle()) {
            case "Dark":
                return 0xE6000000;
            case "Transparent":
            case "Blur wallpaper":
                return 0x00000000;
            case "Custom":
                return getDrawerCustomBgColor();
            default:
                return 0xF2FFFFFF;
        }
    }

    /** The colour of the Custom drawer style. */
    public static int getDrawerCustomBgColor() {
        // Written by setDrawerIconBgColor, which uses the same key; unset reads as the same colour
        // as the Light style.
        return LauncherPrefs.getIntCustomDefault("pref_drawer_bg_color", 0xF2FFFFFF);
    }

    public static void setDrawerIconBgColor(int color) {
        LauncherPrefs.putInt("pref_drawer_bg_color", color);
    }

    /** The action index of a gesture row (see pref_gesture_action_entries). */
    public static int getGestureAction(String key) {
        // Swipe down defaults to action 1, swipe up to 3, and every other key, including ones not
        // named here, to 0; a stored value always wins.
        int defaultAction = "pref_gesture_swipe_down".equals(key) ? 1
                : "pref_gesture_swipe_up".equals(key) ? 3 : 0;
        return LauncherPrefs.getIntCustomDefault(key, defaultAction);
    }

    public static int getGestureSwipeDown() {
        return getGestureAction("pref_gesture_swipe_down");
    }

    public static int getGestureSwipeUp() {
        return getGestureAction("pref_gesture_swipe_up");
    }

    public static int getGesturePinchIn() {
        return getGestureAction("pref_gesture_pinch_in");
    }

    public static int getGesturePinchOut() {
        return getGestureAction("pref_gesture_pinch_out");
    }

    public static int getGestureDesktopDoubleTap() {
        return getGestureAction("pref_gesture_desktop_double_tap");
    }

    public static int getGestureTwoFingersUp() {
        return getGestureAction("pref_gesture_two_fingers_up");
    }

    public static int getGestureTwoFingersDown() {
        return getGestureAction("pref_gesture_two_fingers_down");
    }

    public static int getGestureTwoFingersRotateCCW() {
        return getGestureAction("pref_gesture_two_fingers_rotate_ccw");
    }

    public static int getGestureTwoFingersRotateCW() {
        return getGestureAction("pref_gesture_two_fingers_rotate_cw");
    }

    /** The app of an "open app" gesture, stored as "package;class;label" under "<row>_string". */
    public static String getGestureAppsPkg(String key) {
        // The caller passes the full key, the row key plus "_string"; unset reads as "", which
        // GestureActionUtil.initStringData maps to null.
        return LauncherPrefs.getStringCustomDefault(key, "");
    }

    /** The hidden apps' packages, ";"-separated. */
    public static String getHideAppsPkg() {
        // Unset means no hidden apps.
        return LauncherPrefs.getStringCustomDefault("pref_hide_apps", "");
    }

    /** The shortcut intent URI of a gesture row. */
    public static String getShortcutIntent(Context context, String prefKey) {
        // Uses the gesture row key with a "_shortcut_intent" suffix, beside the "_string" key of
        // an app gesture.
        return LauncherPrefs.getStringCustomDefault(prefKey + "_shortcut_intent", "");
    }

    public static String getCommonChangeUnlockPattern() {
        // Written by ChooseLockPattern for any request other than 1103 and compared by
        // UnlockPatternActivity.
        return LauncherPrefs.getStringCustomDefault("pref_common_change_unlock_pattern", "");
    }

    public static void setCommonChangeUnlockPattern(String pattern) {
        LauncherPrefs.putString("pref_common_change_unlock_pattern", pattern);
    }

    public static void setCommonSelectApplication(String apps) {
        LauncherPrefs.putString("pref_common_select_application", apps);
    }

    public static void setCommonSetHiddenAppsForGuestMode(String apps) {
        LauncherPrefs.putString("pref_common_set_hidden_apps_for_guest_mode", apps);
    }

    public static String getAppLockUnlockPattern() {
        // Written by ChooseLockPattern for request 1103.
        return LauncherPrefs.getStringCustomDefault("pref_app_lock_unlock_pattern", "");
    }

    public static void setAppLockUnlockPattern(String pattern) {
        LauncherPrefs.putString("pref_app_lock_unlock_pattern", pattern);
    }

    /** When a locked app asks again: "pref_app_lock_time_turns_off" or "pref_app_lock_time_exit_app". */
    public static String getAppLockTime() {
        // Unset reads as the turns-off value.
        return LauncherPrefs.getStringCustomDefault("pref_app_lock_time", "pref_app_lock_time_turns_off");
    }

    public static void setAppLockTime(String time) {
        LauncherPrefs.putString("pref_app_lock_time", time);
    }

    /** The locked apps, flattened component names each followed by ";". */
    public static String getSelectedApps() {
        // Unset means no app is locked.
        return LauncherPrefs.getStringCustomDefault("pref_app_lock_selected_apps", "");
    }

    public static void setSelectedApps(String apps) {
        LauncherPrefs.putString("pref_app_lock_selected_apps", apps);
    }

    public static boolean getIsFirstUseAppLock() {
        // True until setIsFirstUseAppLock writes false.
        return LauncherPrefs.getBooleanCustomDefault("pref_first_use_app_lock", true);
    }

    public static void setIsFirstUseAppLock() {
        LauncherPrefs.putBoolean("pref_first_use_app_lock", false);
    }
}
