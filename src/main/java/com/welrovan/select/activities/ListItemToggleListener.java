/*
 * Click handler for app cards placed on the second and later pages. It toggles the shared app's
 * checked flag, swaps the check icon to match, and notifies the activity's selection listener when
 * one exists.
 */
package com.welrovan.select.activities;

import android.view.View;
import android.widget.ImageView;

import com.welrovan.select.R;
import com.midelor.AppInfo2;

final class ListItemToggleListener implements View.OnClickListener {
    final SelectAppsActivity activity;
    final AppInfo2 item;
    final ImageView iconView;

    ListItemToggleListener(SelectAppsActivity activity, AppInfo2 app, ImageView iv) {
        this.activity = activity;
        this.item = app;
        this.iconView = iv;
    }

    public final void onClick(View view) {
        item.checked = !item.checked;
        iconView.setImageResource(item.checked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
        // The listener is null unless the picker has a title.
        if (activity.selectionListener != null) {
            activity.selectionListener.onSelectionChanged();
        }
    }
}
