package com.welrovan.theme.store;

import android.view.View;

/** The sort button of the store. */
class ActionButtonListener implements View.OnClickListener {
    private final ThemeTabActivity activity;
    ActionButtonListener(ThemeTabActivity activity) { this.activity = activity; }
    public void onClick(View v) { ThemeTabActivity.showSortDialog(activity); }
}
