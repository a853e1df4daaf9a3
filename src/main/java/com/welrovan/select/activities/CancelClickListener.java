/*
 * Backs the picker's cancel button: it reports RESULT_CANCELED to the caller with no result data
 * and closes the activity.
 */
package com.welrovan.select.activities;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final SelectAppsActivity activity;

    CancelClickListener(SelectAppsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
