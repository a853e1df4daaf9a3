package com.torrovex.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.midelor.util.IconUtils;
import com.tencent.mmkv.MMKV;
import com.welrovan.sidebar.utils.DeviceUtils;

public final class Utilities {

    /** The launcher variants this code serves; this build is the Oreo launcher. */
    public static final boolean IS_O_LAUNCHER = true;
    public static final boolean IS_P_LAUNCHER = false;
    public static final boolean IS_GN8_LAUNCHER = false;
    public static final boolean IS_GS8_LAUNCHER = false;

    /** The launcher's own settings store. */
    public static SharedPreferences getPrefs() {
        return MMKV.defaultMMKV();
    }

    /** Colours the activity's status bar. */
    public static void setStatusColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /** Rotation is allowed by default on screens at least 600dp wide at the stable density. */
    public static boolean getAllowRotationDefaultValue(Context context) {
        Resources res = context.getResources();
        int smallestWidth = res.getConfiguration().smallestScreenWidthDp
                * res.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEVICE_STABLE;
        return smallestWidth >= 600;
    }

    /** Lets the activity rotate as the launcher's rotation setting says. */
    public static void setupActivity(Activity activity) {
        boolean allow = MMKV.defaultMMKV().getBoolean("pref_allowRotation",
                getAllowRotationDefaultValue(activity));
        activity.setRequestedOrientation(allow ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    /** Whether the device shows a navigation bar. */
    public static boolean hasNavBar(Resources res) {
        return DeviceUtils.hasNavigationBar(res);
    }

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return IconUtils.dpToPx(size, metrics);
    }
}
