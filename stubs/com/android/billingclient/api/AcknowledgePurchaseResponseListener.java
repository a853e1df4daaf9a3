// Stand-in for Play Billing 3.0 (com.android.billingclient:billing), which cannot run here; see
// BillingClient.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
