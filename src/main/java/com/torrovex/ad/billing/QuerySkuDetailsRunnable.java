/*
 * Runs a SKU details query on the helper's client and forwards the reply, through
 * SkuDetailsListenerAdapter, to the listener the caller supplied.
 */
package com.torrovex.ad.billing;

import java.util.List;

final class QuerySkuDetailsRunnable implements Runnable {

    final BillingHelper manager;
    final List skuList;
    /**
     * Holds the SKU type, such as "subs", not a SKU.
     */
    final String sku;
    final com.android.billingclient.api.SkuDetailsResponseListener listener;

    QuerySkuDetailsRunnable(BillingHelper manager, List skuList, String sku, com.android.billingclient.api.SkuDetailsResponseListener listener) {
        this.manager = manager;
        this.skuList = skuList;
        this.sku = sku;
        this.listener = listener;
    }

    @Override
    public final void run() {
        com.android.billingclient.api.SkuDetailsParams.Builder params = com.android.billingclient.api.SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(sku);
        // Called from runWhenConnected, so billingClient is expected to be non-null here.
        manager.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsListenerAdapter(this));
    }
}
