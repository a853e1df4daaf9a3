package com.welrovan.theme.store.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A theme of the store config or a built-in one. My themes fills the first group of fields, the
 * store's lists the second (the same facts under their names).
 */
public class ThemeInfo {
    public String name;
    public String packageName;
    public String zipUrl;
    public String category;
    public int themeId;
    // My themes
    public boolean isApplied;
    public boolean isInstalled;
    public int position;
    public int thirdPartyValue;
    public String filePath;
    public int likes;
    public List<String> previewUrls = new ArrayList<>();
    public String previewUrl;
    public List<String> categories = new ArrayList<>();
    public long lastModified;
    // store lists
    public String dirPath;
    public double zipSize;
    public int likeCount;
    public List<String> previews = new ArrayList<>();
    public String preview;
    public List<String> categoryNames = new ArrayList<>();
    public int newHotTag;
    public boolean downloadable;
    public boolean installed;
    public int index;
}
