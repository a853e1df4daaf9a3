/*
 * A grid click handler for WallpaperLocalView. Position 0 starts picking images, and any later
 * position n opens WallpaperSetActivity for wallpaperFiles entry n-1.
 */
package com.welrovan.theme.store;

import android.view.View;
import android.widget.AdapterView;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    private final WallpaperLocalView view;
    ThemeItemClickListener(WallpaperLocalView view) { this.view = view; }
    public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
        if (position == 0) WallpaperLocalView.pickWallpaperImages(view);
        else WallpaperSetActivity.open(view.activity, view.wallpaperFiles.get(position - 1));
    }
}
