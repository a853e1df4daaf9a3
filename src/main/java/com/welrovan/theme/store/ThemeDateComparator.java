/*
 * Orders themes by lastModified, newest first.
 */
package com.welrovan.theme.store;

import com.welrovan.theme.store.model.ThemeInfo;

import java.util.Comparator;

/** Newest download first. */
class ThemeDateComparator implements Comparator<ThemeInfo> {
    ThemeDateComparator(MineThemeView view) { }
    /**
     * The arguments are swapped, so a value of 200 sorts before 100.
     */
    public int compare(ThemeInfo a, ThemeInfo b) { return Long.compare(b.lastModified, a.lastModified); }
}
