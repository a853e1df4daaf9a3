package com.welrovan.theme.store.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.torrovex.launcher.LauncherApplication;
import com.welrovan.theme.store.bean.WallpaperInfo;
import com.welrovan.theme.store.config.ThemeConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store's folders (under the app's external files, ending in "/"): the store folder with the
 * config and the online wallpaper list, Theme/ with the downloaded themes, Cache/ with the
 * wallpapers kept from theme apps and picked images. Also the screen size the grids use.
 */
public final class StoreSetup {
    public static String baseDir;
    public static String storeDir;

    public static void init() {
        Context context = LauncherApplication.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        storeDir = baseDir = root.getAbsolutePath() + "/ThemeStore/";
        StoragePaths.THEME_DIR = StoragePaths.themeDir = storeDir + "Theme/";
        new File(storeDir + "Cache/").mkdirs();
        new File(StoragePaths.THEME_DIR).mkdirs();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ThemeConfig.screenWidth = metrics.widthPixels;
        ThemeConfig.density = metrics.density;
    }

    /** The wallpaper files of Cache/, newest first. */
    public static List<String> loadCachePaths() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(baseDir + "Cache/").listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    public static List<String> listWallpaperFiles() {
        return loadCachePaths();
    }

    /** The online wallpaper list kept in the store folder, null when there is none. */
    public static String readWallpaperCache() {
        try {
            return new String(Files.readAllBytes(new File(storeDir, "wallpapers.json").toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** [{"id","category","is_latest","url"}] as WallpaperInfo; an unreadable list gives an empty one. */
    public static List<WallpaperInfo> parseWallpaperList(String json) {
        List<WallpaperInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                WallpaperInfo info = new WallpaperInfo();
                info.id = item.optInt("id");
                info.category = item.optString("category");
                info.isLatest = item.optBoolean("is_latest");
                info.url = com.welrovan.theme.NetUtils.resolveUrl(item.optString("url"));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
