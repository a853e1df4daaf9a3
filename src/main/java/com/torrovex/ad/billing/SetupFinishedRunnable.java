/*
 * After the helper's first connection, notifies its listener and then queries purchases, in that
 * order.
 */
package com.torrovex.ad.billing;

final class SetupFinishedRunnable implements Runnable {

    final BillingHelper manager;

    SetupFinishedRunnable(BillingHelper manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.listener.onBillingClientSetupFinished();
        manager.queryPurchases();
    }
}
