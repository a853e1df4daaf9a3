package com.welrovan.theme.store.config;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.welrovan.theme.NetUtils;
import com.welrovan.theme.store.ThemeApplyBroadcast;
import com.welrovan.theme.store.util.StoreSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The theme store's config: fetched from the store server (system property oreo.theme_config_url,
 * default config.json under NetUtils.baseUrl()) into the store folder, and read from there; the
 * online wallpaper list comes along (StoreSetup.readWallpaperCache reads it).
 */
public final class ThemeConfigService {

    /** Sent when a new online wallpaper list is stored. */
    public static final String WALLPAPER_ONLINE_ACTION = "com.welrovan.theme_WALLPAPER_ONLINE_ACTION";

    public static String configUrl() {
        return System.getProperty("oreo.theme_config_url", NetUtils.baseUrl() + "config.json");
    }

    /** The online wallpaper list (system property oreo.theme_wallpaper_url), kept beside the config. */
    public static String wallpaperUrl() {
        return System.getProperty("oreo.theme_wallpaper_url", NetUtils.baseUrl() + "wallpapers.json");
    }

    static File configFile() {
        return new File(StoreSetup.storeDir, "config.json");
    }

    /** The cached config JSON, null when none was fetched yet. */
    public static String readConfig() throws Exception {
        File file = configFile();
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    /**
     * Downloads the config and the wallpaper list in the background; when they are stored the store
     * and wallpaper screens are told to refresh.
     */
    public static void fetchConfig(Context context) {
        StoreSetup.init();
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            try {
                download(configUrl(), configFile());
                download(wallpaperUrl(), new File(StoreSetup.storeDir, "wallpapers.json"));
                new Handler(Looper.getMainLooper()).post(() -> {
                    app.sendBroadcast(new Intent(ThemeApplyBroadcast.ACTION));
                    app.sendBroadcast(new Intent(WALLPAPER_ONLINE_ACTION));
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** Copies the address's body into the file (through a temporary file, so readers never see half). */
    public static void download(String url, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        File part = new File(target.getPath() + ".part");
        target.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) throw new java.io.IOException("cannot store " + target);
    }
}
