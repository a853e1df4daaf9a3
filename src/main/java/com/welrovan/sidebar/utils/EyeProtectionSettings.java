package com.welrovan.sidebar.utils;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * The eye-protection (screen tint) settings, all in the default MMKV store: the switch, the
 * daily schedule (times "H:mm", as the time pickers write them) and the tint's strength and
 * dimming, which the settings screen writes through LauncherPrefs2 under the default
 * preferences name, that is into the same store.
 * <p>
 * Two readers name the same values differently; both names are kept: getStartTime/getScheduleStart,
 * getEndTime/getScheduleEnd, isTimingEnabled/isScheduleEnabled, getColorLevel/getMaskLevel,
 * getBrightness/getDimAmount.
 */
public final class EyeProtectionSettings {

    static final String KEY_ENABLED = "pref_eye_protection";
    static final String KEY_TIMING = "pref_protection_timing";
    static final String KEY_START = "pref_protection_start_time";
    static final String KEY_END = "pref_protection_end_time";
    static final String KEY_COLOR = "pref_eye_protection_color";
    static final String KEY_BRIGHTNESS = "pref_eye_protection_brightness";

    static final String DEFAULT_START = "22:00";
    static final String DEFAULT_END = "7:00";
    /** Tint strength 0-255; the default is half way. */
    static final int DEFAULT_COLOR_LEVEL = 128;
    /** Dimming 0.09-1; the default is the lightest the brightness bar allows. */
    static final float DEFAULT_DIM = 0.09f;

    private EyeProtectionSettings() {
    }

    public static boolean isEnabled() {
        return MMKV.defaultMMKV().getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        MMKV.defaultMMKV().edit().putBoolean(KEY_ENABLED, enabled).commit();
    }

    public static boolean isTimingEnabled() {
        return MMKV.defaultMMKV().getBoolean(KEY_TIMING, false);
    }

    public static boolean isScheduleEnabled() {
        return isTimingEnabled();
    }

    public static String getStartTime() {
        return MMKV.defaultMMKV().getString(KEY_START, DEFAULT_START);
    }

    public static String getScheduleStart() {
        return getStartTime();
    }

    public static String getEndTime() {
        return MMKV.defaultMMKV().getString(KEY_END, DEFAULT_END);
    }

    public static String getScheduleEnd() {
        return getEndTime();
    }

    public static int getColorLevel() {
        return MMKV.defaultMMKV().getInt(KEY_COLOR, DEFAULT_COLOR_LEVEL);
    }

    public static int getMaskLevel() {
        return getColorLevel();
    }

    public static float getBrightness(Context context) {
        return MMKV.defaultMMKV().getFloat(KEY_BRIGHTNESS, DEFAULT_DIM);
    }

    public static float getDimAmount(Context context) {
        return getBrightness(context);
    }
}
