package com.welrovan.theme.store;

/** Tab 2 of My themes: wallpapers. */
class ThemeTabClickListener extends PageTabListener {
    ThemeTabClickListener(MineTabActivity activity) { super(activity::selectPage, 2); }
}
