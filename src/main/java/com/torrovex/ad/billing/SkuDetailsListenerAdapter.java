/*
 * Forwards SKU details replies unchanged to the listener stored in the QuerySkuDetailsRunnable
 * that issued the query.
 */
package com.torrovex.ad.billing;

import java.util.List;

final class SkuDetailsListenerAdapter implements com.android.billingclient.api.SkuDetailsResponseListener {

    final QuerySkuDetailsRunnable runnable;

    SkuDetailsListenerAdapter(QuerySkuDetailsRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        // The reply is passed on even when it is an error or the list is null; the final listener
        // must handle both.
        runnable.listener.onSkuDetailsResponse(billingResult, skuDetailsList);
    }

}
