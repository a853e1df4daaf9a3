/*
 * Finishes the PrimeActivity it was built with on any broadcast it receives, without looking at
 * the intent.
 */
package com.torrovex.ad.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the prime screen.
 */
final class FinishReceiver extends BroadcastReceiver {

    final PrimeActivity activity;

    FinishReceiver(PrimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
