package com.welrovan.theme.store;

import com.welrovan.theme.store.util.StoreSetup;

/** Collects the theme apps' wallpapers into Cache/, then shows the grid again. */
class ThemeScanTask implements Runnable {
    private final MineWallpaperView view;
    ThemeScanTask(MineWallpaperView view) { this.view = view; }
    public void run() {
        view.loadThemeApps();
        view.cacheAllWallpapers();
        view.post(() -> {
            view.cachePaths = StoreSetup.loadCachePaths();
            view.adapter.notifyDataSetChanged();
        });
    }
}
