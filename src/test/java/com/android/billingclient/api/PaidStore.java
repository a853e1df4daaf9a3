package com.android.billingclient.api;

import org.json.JSONObject;

/** Test code only: makes the Play Billing stand-in answer paid, and resets it. */
public final class PaidStore {

    /** A bought, unacknowledged purchase of the SKU with the given signature. */
    public static Purchase purchase(String sku, String signature) throws Exception {
        return new Purchase(new JSONObject().put("productId", sku).put("purchaseToken", "token-" + sku)
                .put("purchaseState", Purchase.JSON_STATE_PURCHASED).put("acknowledged", false).toString(), signature);
    }

    public static void own(String skuType, Purchase purchase) {
        (BillingClient.SkuType.SUBS.equals(skuType) ? BillingClient.ownedSubscriptions
                : BillingClient.ownedInAppPurchases).add(purchase);
    }

    public static void payFlows(String signature) {
        BillingClient.purchaseFlowPays = true;
        BillingClient.purchaseFlowSignature = signature;
    }

    public static void reset() {
        BillingClient.ownedInAppPurchases.clear();
        BillingClient.ownedSubscriptions.clear();
        BillingClient.purchaseFlowPays = false;
        BillingClient.purchaseFlowSignature = "";
    }
}
