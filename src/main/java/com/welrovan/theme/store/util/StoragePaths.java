package com.welrovan.theme.store.util;

import java.io.File;

/** The folder of downloaded themes (one folder per theme name, beside its zip); StoreSetup.init sets it. */
public final class StoragePaths {
    public static String THEME_DIR;
    public static String themeDir;

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteDirectory(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) deleteDirectory(file.getPath());
                else file.delete();
            }
        }
        dir.delete();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
