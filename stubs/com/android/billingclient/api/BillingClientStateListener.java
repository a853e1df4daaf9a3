// Stand-in for Play Billing 3.0 (com.android.billingclient:billing), which cannot run here; see
// BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
