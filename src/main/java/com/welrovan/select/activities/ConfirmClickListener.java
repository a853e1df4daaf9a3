/*
 * Backs the picker's done button. It gathers the component names of every checked app in the
 * shared list, in list order, and returns them to the caller as RESULT_OK before closing the
 * activity.
 */
package com.welrovan.select.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class ConfirmClickListener implements View.OnClickListener {
    final SelectAppsActivity activity;

    ConfirmClickListener(SelectAppsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Taps that arrive before the app list has been loaded and shown are ignored, so an empty
        // result is never returned early.
        if (!activity.dataLoaded) return;

        Intent result = new Intent();
        ArrayList<ComponentName> checkedApps = new ArrayList<>();
        for (int i = 0; i < SelectAppsActivity.allApps.size(); i++) {
            if (SelectAppsActivity.allApps.get(i).checked) {
                checkedApps.add(SelectAppsActivity.allApps.get(i).componentName);
            }
        }

        // The result uses the same extra key the caller used to pass in the starting selection.
        result.putExtra("extra_selected", checkedApps);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
