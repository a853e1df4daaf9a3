/*
 * Rebuilds BillingHelper's purchase list from the library's cache. It reads in-app purchases and,
 * if subscriptions are supported and their query succeeds, appends them to the same list. It then
 * clears the helper's list and replays the result through onPurchasesUpdated, so signature checks
 * and acknowledgements apply again. When pendingPrimeCheck is set, it toasts whether the prime
 * item is owned.
 */
package com.torrovex.ad.billing;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welrovan.oreo.R;

import java.util.List;

final class QueryPurchasesRunnable implements Runnable {

    final BillingHelper manager;

    QueryPurchasesRunnable(BillingHelper manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        long time = System.currentTimeMillis();
        // A synchronous cache read; billingClient must not be null here, or this call throws.
        com.android.billingclient.api.Purchase.PurchasesResult result = manager.billingClient.queryPurchases("inapp");

        new StringBuilder()
                .append("Querying purchases elapsed time: ")
                .append(System.currentTimeMillis() - time)
                .append("ms");

        // Checks feature support, not ownership of a subscription.
        if (manager.isSubscribed()) {
            com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = manager.billingClient.queryPurchases("subs");
            new StringBuilder()
                    .append("Querying purchases and subscriptions elapsed time: ")
                    .append(System.currentTimeMillis() - time)
                    .append("ms");
            new StringBuilder()
                    .append("Querying subscriptions result code: ")
                    .append(purchasesResult.getResponseCode())
                    .append(" res: ")
                    .append(purchasesResult.getPurchasesList() != null ? purchasesResult.getPurchasesList().size() : 0);
            if (purchasesResult.getResponseCode() == 0 && purchasesResult.getPurchasesList() != null) {
                // Subscriptions are appended to the in-app purchase list
                List purchase = result.getPurchasesList();
                if (purchase != null) {
                    purchase.addAll(purchasesResult.getPurchasesList());
                }
            } else {
                Log.e("BillingManager", "Got an error response trying to query subscription purchases");
            }
        } else if (result.getResponseCode() != 0) {
            new StringBuilder()
                    .append("queryPurchases() got an error response code: ")
                    .append(result.getResponseCode());
        }
        // The refresh depends only on the in-app result code; a failed subscription query still
        // lets the in-app list through.
        if (manager.billingClient != null && result.getResponseCode() == 0) {
            // Cleared first, because onPurchasesUpdated appends rather than replaces.
            manager.purchases.clear();
            manager.onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
            if (manager.pendingPrimeCheck && manager.activity != null) {
                // Uses the list after verification, so a prime purchase with a bad signature
                // counts as not owned.
                List<com.android.billingclient.api.Purchase> purchases = manager.purchases;
                if (purchases != null) {
                    for (int i = 0; i < purchases.size(); i++) {
                        if (TextUtils.equals(purchases.get(i).getSku(), "oreo_o_prime_key") && purchases.get(i).getPurchaseState() == 1) {
                            PrimeUtils.setPurchased();
                            Toast.makeText(manager.activity, R.string.prime_user, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                // Reached when no verified prime purchase is in purchased state.
                Toast.makeText(manager.activity, R.string.prime_user_no_prime, Toast.LENGTH_LONG).show();
            }
        } else {
            new StringBuilder("Billing client was null or result code (")
                    .append(result.getResponseCode())
                    .append(") was bad - quitting");
            return;
        }
    }
}
