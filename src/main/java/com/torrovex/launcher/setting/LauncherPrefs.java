/*
 * Keeps launcher settings in MMKV key-value stores and moves them there from Android
 * SharedPreferences files. init must run before any other method. It starts MMKV, then for each
 * store checks a migrate_flag key; if the flag is absent, it imports the matching
 * SharedPreferences file or files, records the flag and deletes the old XML file. The typed
 * getters read the default MMKV store with a fallback value. The setters write to that same store
 * and, except for longs, announce the change on the default EventBus as a PreferenceChangeMessage.
 */
package com.torrovex.launcher.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welrovan.auto.wallpaper.sources.ChooseSourceFragment;
import com.welrovan.sidebar.torch.TorchActivity;
import com.torrovex.launcher.util.FileUtil;
import com.preferencelib.preferences.PreferenceChangeMessage;
import com.tencent.mmkv.MMKV;

import com.getkeepsafe.relinker.ReLinker;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static methods, all sharing the process-wide default MMKV instance, so there is no
 * per-object state to set up or pass around.
 */
public final class LauncherPrefs {

    /**
     * Returns defaultValue only when the key was never written to the default store; for example
     * getBooleanCustomDefault("x", true) on a fresh install returns true.
     */
    public static boolean getBooleanCustomDefault(String key, boolean defaultValue) {
        return MMKV.defaultMMKV().getBoolean(key, defaultValue);
    }

    /**
     * As with the boolean getter, the fallback applies only to an absent key, not to a stored
     * zero.
     */
    public static int getIntCustomDefault(String key, int defaultValue) {
        return MMKV.defaultMMKV().getInt(key, defaultValue);
    }

    /**
     * Takes no fallback from the caller: a missing key yields -1, so a stored -1 and an absent key
     * look the same to the caller.
     */
    public static long getLongCustomDefault(String key) {
        return MMKV.defaultMMKV().getLong(key, -1);
    }

    /**
     * defaultValue, which may be null, is handed back when the key is absent.
     */
    public static String getStringCustomDefault(String key, String defaultValue) {
        return MMKV.defaultMMKV().getString(key, defaultValue);
    }

    /**
     * 迁移SharedPreferences
     */
    public static void init(final Context context) {
        // MMKV has to be initialized before any defaultMMKV or mmkvWithID call, both below and in
        // the getters and setters, which is why this step comes first.
        try {
            MMKV.initialize(context);
        } catch (Throwable e) {
            //默认初始化失败时, 指定目录并自行加载so库
            MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/mmkv",
                    new MMKV.LibLoader() {
                        @Override
                        public void loadLibrary(String libName) {
                            // On the fallback path, ReLinker loads the named native library
                            // through this LibLoader, and the store root is set explicitly to an
                            // mmkv folder inside the app's files directory.
                            ReLinker.loadLibrary(context, libName);
                        }
                    });
        }

        //旧版SharedPreference
        MMKV defaultPrefs_mmkv = MMKV.defaultMMKV();
        // The flag lives in the same store it guards, so each store migrates at most once and
        // independently of the others; a store whose block stopped before its flag was written is
        // tried again on the next init.
        if (!defaultPrefs_mmkv.contains("migrate_flag")) {
            // Every key of the default SharedPreferences file is copied into the default MMKV
            // store under the same name, so the getters see the old values after the upgrade.
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            defaultPrefs_mmkv.importFromSharedPreferences(defaultPrefs);
            //删除已迁移的preferences
            defaultPrefs.edit()
                    .remove("ui_drawer_icon_scale")
                    .remove("ui_drawer_text_size")
                    .remove("ui_desktop_icon_scale")
                    .remove("ui_desktop_text_size")
                    .remove("ui_drawer_color")
                    .remove("key_primary_version")
                    .remove("key_update_version_install_time")
                    .remove("pref_badge_color")
                    .remove("pref_badge_size")
                    .remove("pref_eye_protection_color")
                    .remove("pref_drawer_icon_label_color")
                    .remove("pref_drawer_bg_color")
                    .remove("pref_drawer_grid_cloumn_size")
                    .remove("ui_dock_background_enable")
                    .remove("ui_dock_background_shape")
                    .remove("ui_dock_background_color")
                    .remove("ui_dock_background_alpha")
                    .remove("ui_desktop_search_bar_background")
                    .remove("ui_desktop_search_bar_logo")
                    .remove("key_already_rate")
                    .remove("pref_more_missed_call_count")
                    .remove("pref_more_missed_call_count_default")
                    .remove("pref_more_unread_sms_count")
                    .remove("pref_more_unread_sms_count_default")
                    .remove("pref_more_unread_gmail_count")
                    .remove("pref_first_request_permission")
                    .remove("pref_first_enable_permission")
                    .remove("pref_first_to_set_default")
                    .remove("pref_first_to_set_popular")
                    .remove("pref_desktop_transparent_notification_bar")
                    .remove("pref_desktop_dark_icons")
                    .remove("pref_app_lock_time_turns_off_is_need_lock")
                    .remove("pref_hide_apps_isshowing")
                    .remove("pref_hide_apps_system_wide")
                    .remove("pref_hide_apps_launcher_is_restart")
                    .remove("pref_eye_protection")
                    .remove("pref_protection_timing")
                    .remove("pref_show_allapp")
                    .remove("pref_add_allapp")
                    .remove("pref_dock_show_label")
                    .remove("pref_set_default_launcher")
                    .remove("pref_first_run_welcome")
                    .remove("pref_first_run_show_click_o_setting_cling")
                    .remove("pref_first_run_show_hold_background_cling")
                    .remove("pref_first_run_guide")
                    .remove("pref_is_quick_setting_showing")
                    .remove("pref_first_use_app_lock")
                    .remove("pref_first_run_show_click_tool_box_cling")
                    .remove("pref_first_run_show_long_click_icon_cling")
                    .remove("pref_desktop_hide_notification_bar")
                    .remove("ui_desktop_text_visible")
                    .remove("ui_drawer_text_visible")
                    .remove("ui_desktop_text_single_lines")
                    .remove("ui_drawer_text_single_lines")
                    .remove("ui_desktop_text_shadow")
                    .remove("ui_drawer_text_shadow")
                    .remove("ui_desktop_lock_desktop")
                    .remove("ui_desktop_persistent_search_bar")
                    .remove("ui_dock_navigation_bar_bg_enable")
                    .remove("ui_dock_background_enable")
                    .remove("pref_hotseat_search")
                    .remove("ui_dock_background_enable")
                    .remove("ui_drawer_style")
                    .remove("pref_more_missed_call_count_dock_default")
                    .remove("pref_more_unread_sms_count_dock_default")
                    .remove("pref_show_badge_app")
                    .remove("colorpickeropt.recent_colors")
                    .remove("pref_guesture_two_fingers_up")
                    .remove("ui_desktop_grid_layout")
                    .remove("pref_hide_apps")
                    .remove("pref_common_enable_private_folder_apps")
                    .remove("pref_common_change_unlock_pattern")
                    .remove("pref_app_lock_time")
                    .remove("pref_app_lock_selected_apps")
                    .remove("pref_app_lock_unlock_pattern")
                    .remove("pref_gesture_swipe_down")
                    .remove("pref_gesture_swipe_down_string")
                    .remove("pref_gesture_swipe_up")
                    .remove("pref_gesture_swipe_up_string")
                    .remove("pref_gesture_pinch_in")
                    .remove("pref_gesture_pinch_in_string")
                    .remove("pref_gesture_pinch_out")
                    .remove("pref_gesture_pinch_out_string")
                    .remove("pref_gesture_desktop_double_tap")
                    .remove("pref_gesture_desktop_double_tap_string")
                    .remove("pref_gesture_two_fingers_up")
                    .remove("pref_gesture_two_fingers_down")
                    .remove("pref_gesture_two_fingers_rotate_ccw")
                    .remove("pref_gesture_two_fingers_rotate_cw")
                    .remove("pref_gesture_two_fingers_up_string")
                    .remove("pref_gesture_two_fingers_down_string")
                    .remove("pref_gesture_two_fingers_rotate_ccw_string")
                    .remove("pref_gesture_two_fingers_rotate_cw_string")
                    .remove("pref_gesture_swipe_down_shortcut_intent")
                    .remove("pref_gesture_swipe_down_string_shortcut_intent")
                    .remove("pref_gesture_swipe_up_shortcut_intent")
                    .remove("pref_gesture_swipe_up_string_shortcut_intent")
                    .remove("pref_gesture_pinch_in_shortcut_intent")
                    .remove("pref_gesture_pinch_in_string_shortcut_intent")
                    .remove("pref_gesture_pinch_out_shortcut_intent")
                    .remove("pref_gesture_pinch_out_string_shortcut_intent")
                    .remove("pref_gesture_desktop_double_tap_shortcut_intent")
                    .remove("pref_gesture_desktop_double_tap_string_shortcut_intent")
                    .remove("pref_gesture_two_fingers_up_shortcut_intent")
                    .remove("pref_gesture_two_fingers_down_shortcut_intent")
                    .remove("pref_gesture_two_fingers_rotate_ccw_shortcut_intent")
                    .remove("pref_gesture_two_fingers_rotate_cw_shortcut_intent")
                    .remove("pref_gesture_two_fingers_up_string_shortcut_intent")
                    .remove("pref_gesture_two_fingers_down_string_shortcut_intent")
                    .remove("pref_gesture_two_fingers_rotate_ccw_string_shortcut_intent")
                    .remove("pref_gesture_two_fingers_rotate_cw_string_shortcut_intent")
                    .remove("pref_gesture_swipe_down_string")
                    .remove("pref_gesture_swipe_up_string")
                    .remove("pref_gesture_pinch_in_string")
                    .remove("pref_gesture_pinch_out_string")
                    .remove("pref_gesture_desktop_double_tap_string")
                    .remove("pref_gesture_two_fingers_up_string")
                    .remove("pref_gesture_two_fingers_down_string")
                    .remove("pref_gesture_two_fingers_rotate_ccw_string")
                    .remove("pref_gesture_two_fingers_rotate_cw_string")
                    .remove("pref_protection_start_time")
                    .remove("pref_protection_end_time")
                    .remove("pref_drawer_bg_color_style")
                    .remove("pref_common_select_application")
                    .remove("pref_common_set_hidden_apps_for_guest_mode")
                    .remove("pref_override_icon_shape")
                    .apply();
            // Written after the removals are queued with apply, which persists them in the
            // background rather than before this line.
            defaultPrefs_mmkv.putBoolean("migrate_flag", true);
        }

        // Runs after the block above within the same call, so on an upgrade from SharedPreferences
        // the import into MMKV has already happened before this step wipes the source.
        if (!defaultPrefs_mmkv.contains("migrate_2_flag")) {
            // In a SharedPreferences editor, clear() takes effect before the removals whatever the
            // call order, so on apply the whole default preferences file is emptied, not only the
            // listed keys.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .remove("battery_time")
                    .remove("battery_level")
                    .remove("battery_temperature")
                    .remove("battery_lifetime")
                    .remove("battery_max_lifetime")
                    .remove("battery_min_lifetime")
                    .remove("min_level_max_time")
                    .remove("min_level_min_time")
                    .remove("clean_app_size")
                    .remove("clean_time")
                    .remove("add_clean_lifetime")
                    .remove("advanced_time")
                    .remove("add_advanced_time")
                    .remove("cool_mode")
                    .remove("battery_cool_time")
                    .clear()
                    .apply();
            defaultPrefs_mmkv.putBoolean("migrate_2_flag", true);
        }

        //widget_weather_preference
        MMKV weatherPrefs_mmkv = MMKV.mmkvWithID("widget_weather_preference");
        // The weather store imports, sets its flag, then clears the source with commit(), which
        // writes synchronously, before the XML file is deleted.
        if (!weatherPrefs_mmkv.contains("migrate_flag")) {
            SharedPreferences weatherPrefs = context.getSharedPreferences("widget_weather_preference", Context.MODE_PRIVATE);
            weatherPrefs_mmkv.importFromSharedPreferences(weatherPrefs);
            weatherPrefs_mmkv.putBoolean("migrate_flag", true);
            //清除原SharedPreferences
            weatherPrefs.edit().clear().commit();
            deletePreferenceFile("widget_weather_preference");
        }

        //com.welrovan.oreo.lockScreen
        MMKV lockScreenPrefs_mmkv = MMKV.mmkvWithID("com.welrovan.oreo.lockScreen");
        // Follows the same order as the weather store: import, flag, synchronous clear, then
        // delete.
        if (!lockScreenPrefs_mmkv.contains("migrate_flag")) {
            SharedPreferences lockScreenPrefs = context.getSharedPreferences("com.welrovan.oreo.lockScreen", Context.MODE_PRIVATE);
            lockScreenPrefs_mmkv.importFromSharedPreferences(lockScreenPrefs);
            lockScreenPrefs_mmkv.putBoolean("migrate_flag", true);
            lockScreenPrefs.edit().clear().commit();
            deletePreferenceFile("com.welrovan.oreo.lockScreen");
        }

        //battery_pref
        MMKV clean_pref_mmkv = MMKV.mmkvWithID("battery_pref");
        // This store and most of the later ones are not cleared first; the XML file is simply
        // deleted once its contents are imported.
        if (!clean_pref_mmkv.contains("migrate_flag")) {
            clean_pref_mmkv.importFromSharedPreferences(context.getSharedPreferences("battery_pref", Context.MODE_PRIVATE));
            clean_pref_mmkv.putBoolean("migrate_flag", true);
            deletePreferenceFile("battery_pref");
        }

        //wallpaper
        MMKV wallpaperPref_mmkv = MMKV.mmkvWithID("wallpaper_preferences");
        // Besides the wallpaper file, three wallpaper keys are read from the default MMKV store,
        // which the first migrate_flag block filled, and copied into this store. For example,
        // seen_tutorial=true in the old default file arrives here as true. An absent
        // pref_change_wallpaper_form becomes "Form online wallpaper".
        if (!wallpaperPref_mmkv.contains("migrate_flag")) {
            wallpaperPref_mmkv.importFromSharedPreferences(context.getSharedPreferences("wallpaper_preferences", Context.MODE_PRIVATE));
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            wallpaperPref_mmkv.putBoolean("seen_tutorial", defaultPrefs_mmkv.getBoolean("seen_tutorial", false))
                    .putBoolean("pref_change_wallpaper_every", defaultPrefs_mmkv.getBoolean("pref_change_wallpaper_every", false))
                    .putString("pref_change_wallpaper_form", defaultPrefs_mmkv.getString("pref_change_wallpaper_form", "Form online wallpaper"));
            // The same three keys, plus the lockscreen option named by ChooseSourceFragment, are
            // then removed from the default SharedPreferences file.
            defaultPrefs
                    .edit()
                    .remove(ChooseSourceFragment.PREF_APPLY_TO_LOCKSCREEN)
                    .remove("seen_tutorial")
                    .remove("pref_change_wallpaper_every")
                    .remove("pref_change_wallpaper_form")
                    .apply();
            deletePreferenceFile("wallpaper_preferences");
            // Here the flag is written last, after the old file has been deleted.
            wallpaperPref_mmkv.putBoolean("migrate_flag", true);
        }

        //muzeiartsource_GalleryArtSource
        MMKV galleryPref_mmkv = MMKV.mmkvWithID("muzeiartsource_GalleryArtSource");
        // Each art source store uses its own ID and the plain import, flag, delete sequence, so
        // one store's migration does not depend on the other.
        if (!galleryPref_mmkv.contains("migrate_flag")) {
            galleryPref_mmkv.importFromSharedPreferences(context.getSharedPreferences("muzeiartsource_GalleryArtSource", Context.MODE_PRIVATE));
            galleryPref_mmkv.putBoolean("migrate_flag", true);
            deletePreferenceFile("muzeiartsource_GalleryArtSource");
        }

        //muzeiartsource_FeaturedArt
        MMKV featuredArtPref_mmkv = MMKV.mmkvWithID("muzeiartsource_FeaturedArt");
        if (!featuredArtPref_mmkv.contains("migrate_flag")) {
            featuredArtPref_mmkv.importFromSharedPreferences(context.getSharedPreferences("muzeiartsource_FeaturedArt", Context.MODE_PRIVATE));
            featuredArtPref_mmkv.putBoolean("migrate_flag", true);
            deletePreferenceFile("muzeiartsource_FeaturedArt");
        }

        //cache
        MMKV cachePref_mmkv = MMKV.mmkvWithID("cache");
        if (!cachePref_mmkv.contains("migrate_flag")) {
            cachePref_mmkv.importFromSharedPreferences(context.getSharedPreferences("cache", Context.MODE_PRIVATE));
            cachePref_mmkv.putBoolean("migrate_flag", true);
            deletePreferenceFile("cache");
        }

        //store
        MMKV storePref_mmkv = MMKV.mmkvWithID("store_pref_file");
        if (!storePref_mmkv.contains("migrate_flag")) {
            storePref_mmkv.importFromSharedPreferences(context.getSharedPreferences("store_pref_file", Context.MODE_PRIVATE));
            storePref_mmkv.putBoolean("migrate_flag", true);
            deletePreferenceFile("store_pref_file");
        }

        //sidebar_pref
        MMKV sidebar_pref_mmkv = MMKV.mmkvWithID("sidebar_pref");
        // Four separate SharedPreferences files are merged into one sidebar store. Because they
        // are imported in this order, a key present in more than one of them keeps the value from
        // the file imported last, ending with the torch file.
        if (!sidebar_pref_mmkv.contains("migrate_flag")) {
            sidebar_pref_mmkv.importFromSharedPreferences(context.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE));
            sidebar_pref_mmkv.importFromSharedPreferences(context.getSharedPreferences("LoadNews", Context.MODE_PRIVATE));
            sidebar_pref_mmkv.importFromSharedPreferences(context.getSharedPreferences("SharedPreTools", Context.MODE_PRIVATE));
            sidebar_pref_mmkv.importFromSharedPreferences(context.getSharedPreferences(TorchActivity.PREFS_NAME, Context.MODE_PRIVATE));
            sidebar_pref_mmkv.putBoolean("migrate_flag", true);
            // Deletes the four source files and also any file named after the store itself.
            deletePreferenceFile("sidebar_pref");
            deletePreferenceFile("SharedPreTools");
            deletePreferenceFile("LoadNews");
            deletePreferenceFile("cleanup_widget_pref");
            deletePreferenceFile(TorchActivity.PREFS_NAME);
        }

        //change_icon
        MMKV change_icon_mmkv = MMKV.mmkvWithID("change_icon");
        if (!change_icon_mmkv.contains("migrate_flag")) {
            change_icon_mmkv.importFromSharedPreferences(context.getSharedPreferences("change_icon", Context.MODE_PRIVATE));
            change_icon_mmkv.putBoolean("migrate_flag", true);
            deletePreferenceFile("change_icon");
        }

        MMKV folder_preview_icon_mmkv = MMKV.mmkvWithID("pref_folder_preview_icon");
        if (!folder_preview_icon_mmkv.contains("migrate_flag")) {
            folder_preview_icon_mmkv.importFromSharedPreferences(context.getSharedPreferences("pref_folder_preview_icon", Context.MODE_PRIVATE));
            folder_preview_icon_mmkv.putBoolean("migrate_flag", true);
            deletePreferenceFile("pref_folder_preview_icon");
        }

        //launcher_extra_pre_name
        MMKV launcher_extra_pre_name_mmkv = MMKV.mmkvWithID("launcher_extra_pre_name");
        if (!launcher_extra_pre_name_mmkv.contains("migrate_flag")) {
            launcher_extra_pre_name_mmkv.importFromSharedPreferences(context.getSharedPreferences("launcher_extra_pre_name", Context.MODE_PRIVATE));
            launcher_extra_pre_name_mmkv.putBoolean("migrate_flag", true);
            deletePreferenceFile("launcher_extra_pre_name");
        }

        //switch_order
        MMKV switch_order_mmkv = MMKV.mmkvWithID("switch_order");
        if (!switch_order_mmkv.contains("migrate_flag")) {
            switch_order_mmkv.importFromSharedPreferences(context.getSharedPreferences("switch_order", Context.MODE_PRIVATE));
            switch_order_mmkv.putBoolean("migrate_flag", true);
            deletePreferenceFile("switch_order");
        }

    }

    /**
     * Builds a fixed absolute path into the app's shared_prefs folder with .xml appended; for
     * example "cache" becomes .../shared_prefs/cache.xml. The path is handed to FileUtil for
     * deletion, and every caller here does this only after importing that file's contents.
     */
    private static void deletePreferenceFile(String preferenceName) {
        String filePath = "/data/data/com.welrovan.oreo/shared_prefs/" + preferenceName + ".xml";
        FileUtil.deleteFile(filePath);
    }

    /**
     * Writes first, then posts, so a subscriber that reads the key back when the message arrives
     * sees the new value. The message carries both the key name and the value.
     */
    public static void putBoolean(String preferenceRepository, boolean value) {
        MMKV.defaultMMKV().putBoolean(preferenceRepository, value);
        EventBus.getDefault().post(new PreferenceChangeMessage(preferenceRepository, value));
    }

    /**
     * Same write-then-post order as putBoolean, with the float value carried in the message.
     */
    public static void putFloat(String preferenceRepository, float value) {
        MMKV.defaultMMKV().putFloat(preferenceRepository, value);
        EventBus.getDefault().post(new PreferenceChangeMessage(preferenceRepository, value));
    }

    /**
     * Same write-then-post order; the message carries the int so subscribers need not read it
     * back.
     */
    public static void putInt(String preferenceRepository, int value) {
        MMKV.defaultMMKV().putInt(preferenceRepository, value);
        EventBus.getDefault().post(new PreferenceChangeMessage(preferenceRepository, value));
    }

    /**
     * Unlike the other setters, no PreferenceChangeMessage is posted, so EventBus subscribers are
     * not told when a long value changes.
     */
    public static void putLong(String preferenceRepository, long value) {
        MMKV.defaultMMKV().putLong(preferenceRepository, value);
    }

    /**
     * Same write-then-post order as putBoolean, carrying the String value in the message.
     */
    public static void putString(String preferenceRepository, String value) {
        MMKV.defaultMMKV().putString(preferenceRepository, value);
        EventBus.getDefault().post(new PreferenceChangeMessage(preferenceRepository, value));
    }

}
