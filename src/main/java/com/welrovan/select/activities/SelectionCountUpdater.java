/*
 * Selection listener installed when the picker has a title. After each card toggle it recounts the
 * checked apps in the shared list and rewrites the title with the live count.
 */
package com.welrovan.select.activities;

import android.text.TextUtils;

final class SelectionCountUpdater implements SelectAppsActivity.SelectionListener {
    final SelectAppsActivity activity;

    SelectionCountUpdater(SelectAppsActivity activity) {
        this.activity = activity;
    }

    public final void onSelectionChanged() {
        // Nothing is counted until the shared list exists.
        if (SelectAppsActivity.allApps == null) return;
        if (!TextUtils.isEmpty(activity.title)) {
            // Every app is recounted on each toggle, rather than updating a running total.
            int count = 0;
            for (int i = 0; i < SelectAppsActivity.allApps.size(); i++) {
                if (SelectAppsActivity.allApps.get(i).checked) {
                    count++;
                }
            }

            // For example, a title of "Apps" with 3 of 45 apps checked reads "Apps (3/45)".
            activity.titleView.setText(activity.title + " (" + count + "/" + SelectAppsActivity.allApps.size() + ")");
        }
    }
}
