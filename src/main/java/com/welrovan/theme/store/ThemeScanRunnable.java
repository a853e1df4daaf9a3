/*
 * Loads theme apps and saves their wallpapers for WallpaperLocalView on the thread that runs it.
 * It then posts to the view to reread the wallpaper file list and redraw the grid.
 */
package com.welrovan.theme.store;

import com.welrovan.theme.store.util.StoreSetup;

class ThemeScanRunnable implements Runnable {
    private final WallpaperLocalView view;
    ThemeScanRunnable(WallpaperLocalView view) { this.view = view; }
    public void run() {
        WallpaperLocalView.loadThemeApps(view);
        WallpaperLocalView.saveThemeWallpapers(view);
        // The view's list and adapter change only on the main thread, through post.
        view.post(() -> {
            view.wallpaperFiles = StoreSetup.listWallpaperFiles();
            view.adapter.notifyDataSetChanged();
        });
    }
}
