package com.welrovan.sidebar.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * System bar questions the sidebar page and the app picker ask about the device.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Whether the device shows a navigation bar: the framework's config_showNavigationBar, which
     * the property qemu.hw.mainkeys overrides ("1" hides the bar, "0" shows it).
     */
    public static boolean hasNavigationBar(Context context) {
        return hasNavigationBar(context.getResources());
    }

    public static boolean hasNavigationBar(Resources resources) {
        boolean show = false;
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            show = resources.getBoolean(id);
        }
        String mainKeys = DeviceInfoUtils.getSystemProperty("qemu.hw.mainkeys");
        if ("1".equals(mainKeys)) {
            show = false;
        } else if ("0".equals(mainKeys)) {
            show = true;
        }
        return show;
    }

    /**
     * Whether the sidebar page must keep a status-bar-high gap at its top: from API 19 the
     * launcher's window lies under a translucent status bar.
     */
    public static boolean needsStatusBarPadding(Context context) {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static int getStatusBarHeight(Context context) {
        return DeviceInfoUtils.getStatusBarHeight(context);
    }
}
