package com.welrovan.auto.wallpaper.util;

import android.os.Build;

public final class WallpaperUtil {
    /** A separate lock screen wallpaper can be set from Android 7.0. */
    public static boolean supportsLockscreen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
