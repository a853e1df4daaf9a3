package com.welrovan.theme.store;

import android.view.View;
import android.widget.AdapterView;

/** A long press does nothing more than a click. */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    ItemLongClickListener(MineWallpaperView view) { }
    public boolean onItemLongClick(AdapterView<?> parent, View cell, int position, long id) { return false; }
}
