package com.welrovan.sidebar.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.midelor.util.IconUtils;

import java.lang.reflect.Method;

/**
 * What the eye-protection tint needs to know about the device: the MIUI version and its floating
 * window permission, the system bar sizes, and how the tint window may be laid out.
 */
public final class DeviceInfoUtils {

    /** The MIUI op that guards floating windows (AppOpsManager.OP_SYSTEM_ALERT_WINDOW). */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /** True on MIUI (the system property ro.miui.ui.version.name is set). */
    public static final boolean isMiui = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));

    /**
     * True where the tint window needs a permission the user grants by hand: MIUI, and every
     * device from API 23, where drawing over other apps must be allowed in the settings.
     */
    public static final boolean hasOverlayRestriction = isMiui || Build.VERSION.SDK_INT >= 23;

    /**
     * The tint window may extend under a translucent navigation bar and dim what is behind it
     * (the brightness setting); both window flags exist from API 19.
     */
    public static final boolean translucentNavigation = Build.VERSION.SDK_INT >= 19;

    private DeviceInfoUtils() {
    }

    /** Opens MIUI's permission editor for this app, or the app's details screen where there is no MIUI. */
    public static void openMiuiPermissionEditor(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", packageName);
        try {
            DeviceFlags.startActivity(context, intent);
        } catch (Exception e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
            try {
                DeviceFlags.startActivity(context, details);
            } catch (Exception ignored) {
            }
        }
    }

    /** Opens the system screen where this app may be allowed to draw over others. */
    public static void openOverlayPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        try {
            DeviceFlags.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The MIUI version number ("V8" gives 8), or -1 off MIUI. */
    public static int getMiuiVersion() {
        String name = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        try {
            return Integer.parseInt(name.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Whether MIUI lets this app show floating windows; true where the check cannot be made. */
    public static boolean hasMiuiPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        return IconUtils.dpToPx(dp, metrics);
    }

    /** The navigation bar's height, or 0 where the device shows none. */
    public static int getNavigationBarHeight(Resources resources) {
        int showId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId > 0 && !resources.getBoolean(showId)) {
            return 0;
        }
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Colours the status bar. Before API 21 the status bar is made translucent and a view of the
     * colour is laid under it, and the content is moved below the status bar and the action bar.
     */
    public static void setStatusBarColor(Window window, int color, int actionBarHeight) {
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(window.getContext());
            ViewGroup decor = (ViewGroup) window.getDecorView();
            View tint = new View(window.getContext());
            tint.setBackgroundColor(color);
            decor.addView(tint, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            View content = window.findViewById(android.R.id.content);
            if (content != null) {
                content.setPadding(0, statusBarHeight + actionBarHeight, 0, 0);
            }
        }
    }

    /** android.os.SystemProperties.get(key), or "" where it cannot be read. */
    static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }
}
