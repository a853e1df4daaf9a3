package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.midelor.util.IconUtils;
import com.midelor.util.IoUtils;
import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.LauncherApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Device and launcher settings the sidebar reads: system bars, the sidebar's own colour, how the
 * eye-protection tint window is made, and the cache files of the news list.
 */
public final class DeviceFlags {

    /** A cache file older than this is fetched again. */
    static final long REFRESH_INTERVAL_MS = 60 * 60 * 1000L;

    /**
     * The tint window uses an overlay window type (API 25 the system overlay, later the
     * application overlay); the toast window type it used before is refused from API 26.
     */
    public static final boolean useOverlayWindow = Build.VERSION.SDK_INT >= 25;

    /** See {@link DeviceInfoUtils#translucentNavigation}. */
    public static final boolean translucentNavigation = DeviceInfoUtils.translucentNavigation;

    private DeviceFlags() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return DeviceInfoUtils.getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return DeviceInfoUtils.getNavigationBarHeight(context.getResources());
    }

    public static int dpToPx(int dp, DisplayMetrics metrics) {
        return IconUtils.dpToPx(dp, metrics);
    }

    /**
     * The sidebar's own colour, or -1 for none: the side-screen colour
     * ("pref_side_screen_main_color") while the launcher's colour mode ("pref_enable_color_mode",
     * a prime setting) is on.
     */
    public static int getCustomColor() {
        MMKV prefs = MMKV.defaultMMKV();
        if (!prefs.getBoolean("pref_enable_color_mode", false)) {
            return -1;
        }
        return prefs.getInt("pref_side_screen_main_color", -1);
    }

    /** The colour the tool icons are tinted with, or -1 to leave them as drawn. */
    public static int getTintColor() {
        return getCustomColor();
    }

    /**
     * The custom colour laid over a view's own colour: the custom hue, with the alpha of the
     * view's colour, so translucent texts and lines stay as translucent.
     */
    public static int blendColor(int customColor, int baseColor) {
        return Color.argb(Color.alpha(baseColor), Color.red(customColor), Color.green(customColor), Color.blue(customColor));
    }

    /** The colour made opaque, for the outline and fill of the memory bar. */
    public static int adjustColor(int color) {
        return color | 0xFF000000;
    }

    /** Starts the activity, in a new task when the context is not an activity. */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the address in a browser; nothing happens when no app can show it. */
    public static void openUrl(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The text of a cache file of the app's cache folder, or "" when there is none. */
    public static String readFile(String name) {
        File file = cacheFile(name);
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Replaces the cache file's text; the time of this write decides {@link #shouldRefresh()}. */
    public static void writeFile(String content, String name) {
        File file = cacheFile(name);
        if (file == null || content == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /** True when the news cache ("News.txt") is missing or older than an hour. */
    public static boolean shouldRefresh() {
        File file = cacheFile("News.txt");
        if (file == null || !file.isFile()) {
            return true;
        }
        long age = System.currentTimeMillis() - file.lastModified();
        return age < 0 || age > REFRESH_INTERVAL_MS;
    }

    private static File cacheFile(String name) {
        Context context = LauncherApplication.getContext();
        if (context == null) {
            return null;
        }
        return new File(context.getCacheDir(), name);
    }
}
