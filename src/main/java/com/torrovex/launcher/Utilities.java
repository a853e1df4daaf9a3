package com.torrovex.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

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

    /** Starts the activity for a result; a missing or refused activity shows a toast. */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** The bitmap at launcher icon size. */
    public static Bitmap resampleIconBitmap(Bitmap bitmap, Context context) {
        int size = context.getResources().getDimensionPixelSize(com.welrovan.oreo.R.dimen.app_icon_size);
        return bitmap.getWidth() == size && bitmap.getHeight() == size ? bitmap
                : Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /**
     * The share of the icon's width and height that its opaque part spans, e.g. {0.8, 0.8} for an
     * icon with a transparent margin of a tenth on each side.
     */
    public static float[] getIconScaleXY(Bitmap icon) {
        int w = icon.getWidth(), h = icon.getHeight();
        int left = w, right = -1, top = h, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(icon.getPixel(x, y)) > 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return new float[]{1f, 1f};
        }
        return new float[]{(right - left + 1) / (float) w, (bottom - top + 1) / (float) h};
    }
}
