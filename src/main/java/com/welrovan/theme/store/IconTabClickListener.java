package com.welrovan.theme.store;

/** Tab 0 of My themes: themes. */
class IconTabClickListener extends PageTabListener {
    IconTabClickListener(MineTabActivity activity) { super(activity::selectPage, 0); }
}
