package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.midelor.util.IconUtils;

/**
 * Sizes and colours the sidebar's rows share.
 */
public final class SidebarUtils {

    private SidebarUtils() {
    }

    public static int getStatusBarHeight(Activity activity) {
        return DeviceInfoUtils.getStatusBarHeight(activity);
    }

    public static int dpToPx(int dp, DisplayMetrics metrics) {
        return IconUtils.dpToPx(dp, metrics);
    }

    /** The sidebar's colour, or -1 for none (see {@link DeviceFlags#getCustomColor()}). */
    public static int getThemeColor() {
        return DeviceFlags.getCustomColor();
    }

    /** See {@link DeviceFlags#blendColor(int, int)}. */
    public static int blendColors(int themeColor, int baseColor) {
        return DeviceFlags.blendColor(themeColor, baseColor);
    }
}
