package com.welrovan.theme.store.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;

import com.welrovan.theme.NetUtils;

import java.io.IOException;
import java.io.InputStream;

/** Theme apps on the device, and facts about the device the store adapts to. */
public final class ThemeInstallUtils {

    public static boolean isInstalledPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the system to uninstall a theme app. */
    public static void uninstallPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The applied theme is one of the S8 themes. */
    public static boolean prefersS8Themes(Context context) {
        return NetUtils.getCurrentTheme(context).startsWith("com.oro.launcher.o.s8");
    }

    /** The icon theme is one of the S8 themes. */
    public static boolean hasS8Themes(Context context) {
        return NetUtils.getIconThemePackage(context).startsWith("com.oro.launcher.o.s8");
    }

    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void setWallpaper(Context context, Resources resources, int resId) throws IOException {
        try (InputStream in = resources.openRawResource(resId)) {
            WallpaperManager.getInstance(context).setStream(in);
        }
    }

    public static boolean isStorageReady(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
