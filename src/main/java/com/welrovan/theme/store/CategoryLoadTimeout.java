package com.welrovan.theme.store;

class CategoryLoadTimeout implements Runnable {
    private final WallpaperEachCategoryActivity activity;
    CategoryLoadTimeout(WallpaperEachCategoryActivity activity) { this.activity = activity; }
    public void run() { activity.dismissProgress(); }
}
