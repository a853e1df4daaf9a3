package com.torrovex.ad.billing;

final class AcknowledgeListener implements com.android.billingclient.api.b_2 {

    final BillingHelper manager;

    AcknowledgeListener(BillingHelper manager) {
        this.manager = manager;
    }
}
