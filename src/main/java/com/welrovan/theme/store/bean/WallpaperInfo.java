package com.welrovan.theme.store.bean;

import java.io.Serializable;

/** One wallpaper of the online list; passed to WallpaperSetActivity as "wallpaper_data". */
public class WallpaperInfo implements Serializable {
    public int id;
    public String category;
    public boolean isLatest;
    public String url;
}
