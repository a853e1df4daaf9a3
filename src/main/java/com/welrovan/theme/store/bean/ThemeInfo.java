package com.welrovan.theme.store.bean;

/** An installed theme app whose wallpaper is kept in the store's Cache/ folder. */
public class ThemeInfo {
    public String packageName;
    public String label;
    public String cachePath;
    public String name;
    public String wallpaperPath;
}
