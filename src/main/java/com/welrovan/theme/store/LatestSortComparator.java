/*
 * Orders themes by likeCount from high to low; equal counts compare as 0.
 */
package com.welrovan.theme.store;

import com.welrovan.theme.store.model.ThemeInfo;

import java.util.Comparator;

/** Most liked first. */
class LatestSortComparator implements Comparator<ThemeInfo> {
    LatestSortComparator(ThemeLatestView view) { }
    /**
     * The arguments are swapped, so with 7 and 3 likes the 7 sorts first.
     */
    public int compare(ThemeInfo a, ThemeInfo b) { return Integer.compare(b.likeCount, a.likeCount); }
}
