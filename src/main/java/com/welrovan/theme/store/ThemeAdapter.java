/*
 * A theme cell adapter whose bind only writes the name followed by a heart and the like count, and
 * sets no click listener.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welrovan.theme.store.model.ThemeInfo;

import java.util.List;

/** The store's themes of a category: name and likes. */
class ThemeAdapter extends ThemeCellAdapter {
    ThemeAdapter(Activity activity, List<ThemeInfo> themes) { super(activity, themes); }
    void init() { }
    void bind(View cell, TextView name, ThemeInfo theme, int position) {
        // For example, Ocean with 12 likes shows Ocean  ♥12.
        name.setText(theme.name + "  ♥" + theme.likeCount);
    }
}
