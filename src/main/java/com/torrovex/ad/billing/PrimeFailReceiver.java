/*
 * Shows a long toast with the purchase-failure text, using the PrimeActivity it holds as context,
 * for every broadcast it gets; the intent's contents are not read.
 */
package com.torrovex.ad.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welrovan.oreo.R;

/**
 * Tells the user on the prime screen that a purchase failed.
 */
final class PrimeFailReceiver extends BroadcastReceiver {

    final PrimeActivity activity;

    PrimeFailReceiver(PrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Toast.makeText(activity, R.string.prime_purchase_fail, Toast.LENGTH_LONG).show();
    }
}
