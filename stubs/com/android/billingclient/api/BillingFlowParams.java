// Stand-in for Play Billing 3.0 (com.android.billingclient:billing), which cannot run here; see
// BillingClient. The SKU a launchBillingFlow sells.
package com.android.billingclient.api;

/**
 * Carries the SkuDetails for a purchase flow; build throws IllegalArgumentException when none was
 * set.
 */
public class BillingFlowParams {

    private SkuDetails skuDetails;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private SkuDetails skuDetails;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            if (skuDetails == null) {
                throw new IllegalArgumentException("SkuDetails must be set");
            }
            BillingFlowParams params = new BillingFlowParams();
            params.skuDetails = skuDetails;
            return params;
        }
    }
}
