/*
 * Reports billing setup back to the BillingHelper it was built with: every result's code is stored
 * in lastResponseCode, code 0 (BillingResponseCode.OK) marks the helper connected and runs the
 * waiting task, and a disconnect clears connected.
 */
package com.torrovex.ad.billing;

/**
 * Marks the billing helper connected when the store is ready, then runs the waiting task.
 */
final class BillingSetupListener implements com.android.billingclient.api.BillingClientStateListener {

    final BillingHelper manager;
    final Runnable task;

    BillingSetupListener(BillingHelper manager, Runnable task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
        manager.lastResponseCode = billingResult.getResponseCode();
        if (billingResult.getResponseCode() == 0) {
            manager.connected = true;
            // The task may be null, and after a failing code this listener never runs it.
            if (task != null) {
                task.run();
            }
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        manager.connected = false;
    }
}
