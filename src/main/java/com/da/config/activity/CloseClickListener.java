/*
 * Click handler that closes the recommendation screen by finishing its activity.
 */
package com.da.config.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final AppRecommendActivity activity;

    CloseClickListener(AppRecommendActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
