package com.welrovan.theme.store;

import com.welrovan.theme.store.bean.WallpaperInfo;

import java.util.List;

class CategoryWallpaperAdapter extends OnlineWallpaperAdapter {
    CategoryWallpaperAdapter(WallpaperEachCategoryActivity activity, List<WallpaperInfo> wallpapers) { super(activity, wallpapers); }
}
