package com.welrovan.theme.store;

import android.view.View;
import android.widget.AdapterView;

import com.midelor.util.DialogBuilder;

/** A sort order picked in the sort dialog: kept, and the latest themes are sorted by it. */
class SortOptionClickListener implements AdapterView.OnItemClickListener {
    private final ThemeTabActivity activity;
    private final int[] orders;
    private final DialogBuilder dialog;
    SortOptionClickListener(ThemeTabActivity activity, int[] orders, DialogBuilder dialog) {
        this.activity = activity;
        this.orders = orders;
        this.dialog = dialog;
    }
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThemeLatestView.saveSortOrder(orders[position]);
        dialog.dismiss();
        activity.latestView.refresh();
    }
}
