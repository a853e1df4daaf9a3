/*
 * Click handler for the install button: it opens the store page for the shown package, records the
 * package as clicked and reports a click event.
 */
package com.da.config.activity;

import android.view.View;

import com.da.config.core.EventReporter;

final class StoreClickListener implements View.OnClickListener {
    final AppRecommendActivity activity;

    StoreClickListener(AppRecommendActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        AppRecommendActivity.openAppStore(activity, activity.appInfo.packageName);
        // Recorded after the store is opened, and whether or not the store launch succeeded.
        AppRecommendActivity.addClickedPackage(activity, activity.appInfo.packageName);
        EventReporter.reportEvent(activity, "ad_ourapp_click_p", activity.appInfo.packageName);
    }
}
