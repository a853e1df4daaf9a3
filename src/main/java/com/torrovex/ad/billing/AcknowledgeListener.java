/*
 * Receives the store's reply to a purchase acknowledgement sent by BillingHelper and does nothing
 * with the result; the stored helper is not read here.
 */
package com.torrovex.ad.billing;

final class AcknowledgeListener implements com.android.billingclient.api.AcknowledgePurchaseResponseListener {

    final BillingHelper manager;

    AcknowledgeListener(BillingHelper manager) {
        this.manager = manager;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult) {
    }
}
