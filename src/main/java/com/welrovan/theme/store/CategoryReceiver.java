package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CategoryReceiver extends BroadcastReceiver {
    private ThemeEachCategoryActivity themes;
    private WallpaperEachCategoryActivity wallpapers;
    CategoryReceiver(ThemeEachCategoryActivity activity) { themes = activity; }
    CategoryReceiver(WallpaperEachCategoryActivity activity) { wallpapers = activity; }
    public void onReceive(Context context, Intent intent) {
        if (themes != null) themes.refresh();
        else wallpapers.refreshWallpapers();
    }
}
