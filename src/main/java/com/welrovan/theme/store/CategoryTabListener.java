package com.welrovan.theme.store;

class CategoryTabListener extends PageTabListener {
    CategoryTabListener(ThemeTabActivity activity) { super(activity::selectPage, 1); }
}
