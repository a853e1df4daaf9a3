package com.welrovan.theme.store;

/** Tab 1 of My themes: icon packs. */
class WallpaperTabClickListener extends PageTabListener {
    WallpaperTabClickListener(MineTabActivity activity) { super(activity::selectPage, 1); }
}
