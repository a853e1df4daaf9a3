/*
 * A long-press handler that does nothing and returns false, so the press is not consumed.
 */
package com.welrovan.theme.store;

import android.view.View;
import android.widget.AdapterView;

class ThemeItemLongClickListener implements AdapterView.OnItemLongClickListener {
    ThemeItemLongClickListener(WallpaperLocalView view) { }
    public boolean onItemLongClick(AdapterView<?> parent, View cell, int position, long id) { return false; }
}
