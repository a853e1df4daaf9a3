/*
 * A theme grid adapter for an activity that keeps ThemeAdapter's cells of name and like count
 * unchanged.
 */
package com.welrovan.theme.store;

import android.app.Activity;

import com.welrovan.theme.store.model.ThemeInfo;

import java.util.List;

class LatestThemeAdapter extends ThemeAdapter {
    LatestThemeAdapter(Activity activity, List<ThemeInfo> themes) { super(activity, themes); }
}
