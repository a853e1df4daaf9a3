package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.midelor.util.IconUtils;

/**
 * The screen's notch (display cutout), which the sidebar's settings row keeps clear of.
 */
public final class ScreenUtils {

    /** Status bars taller than this hold a notch on devices that report no cutout. */
    private static final float PLAIN_STATUS_BAR_DP = 24f;

    private ScreenUtils() {
    }

    /**
     * True when the window reports a display cutout at its top (API 28) or, where none is
     * reported, when the status bar is taller than a plain one.
     */
    public static boolean hasNotch(Context context) {
        DisplayCutout cutout = getCutout(context);
        if (cutout != null) {
            return cutout.getSafeInsetTop() > 0;
        }
        return DeviceInfoUtils.getStatusBarHeight(context)
                > IconUtils.dpToPx(PLAIN_STATUS_BAR_DP, context.getResources().getDisplayMetrics());
    }

    /** The height the notch takes from the top of the screen. */
    public static int getNotchHeight(Context context) {
        DisplayCutout cutout = getCutout(context);
        if (cutout != null) {
            return cutout.getSafeInsetTop();
        }
        return DeviceInfoUtils.getStatusBarHeight(context);
    }

    private static DisplayCutout getCutout(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return null;
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
