package com.welrovan.theme.store;

import android.view.View;
import android.widget.AdapterView;

/** Cell 0 picks images; another cell opens its wallpaper. */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final MineWallpaperView view;
    ItemClickListener(MineWallpaperView view) { this.view = view; }
    public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
        if (position == 0) view.pickImages();
        else WallpaperSetActivity.open(view.activity, view.cachePaths.get(position - 1));
    }
}
