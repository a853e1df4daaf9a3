package com.torrovex.ad.billing;

import android.view.View;

/**
 * Upgrade on the upgrade dialog: opens the prime screen instead of the dialog.
 */
final class UpgradeClickListener implements View.OnClickListener {

    final UpgradePrimeDialogActivity activity;

    UpgradeClickListener(UpgradePrimeDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PrimeActivity.launch(activity);
        activity.finish();
    }
}
