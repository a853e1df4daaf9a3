package com.torrovex.ad.billing;

import android.view.View;

/**
 * Later on the upgrade dialog: keeps the "don't show again" choice and closes the dialog.
 */
final class LaterClickListener implements View.OnClickListener {

    final UpgradePrimeDialogActivity activity;

    LaterClickListener(UpgradePrimeDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpgradePrimeDialogActivity.dontShowAgain = activity.noShowCheckBox.isChecked();
        activity.finish();
    }
}
