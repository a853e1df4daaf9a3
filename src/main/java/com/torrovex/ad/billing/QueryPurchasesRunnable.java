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
        com.android.billingclient.api.i.a_2 result = manager.billingClient.b("inapp");

        new StringBuilder()
                .append("Querying purchases elapsed time: ")
                .append(System.currentTimeMillis() - time)
                .append("ms");

        if (manager.isSubscribed()) {
            com.android.billingclient.api.i.a_2 purchasesResult = manager.billingClient.b("subs");
            new StringBuilder()
                    .append("Querying purchases and subscriptions elapsed time: ")
                    .append(System.currentTimeMillis() - time)
                    .append("ms");
            new StringBuilder()
                    .append("Querying subscriptions result code: ")
                    .append(purchasesResult.b())
                    .append(" res: ")
                    .append(purchasesResult.c() != null ? purchasesResult.c().size() : 0);
            if (purchasesResult.b() == 0 && purchasesResult.c() != null) {
                // Subscriptions are appended to the in-app purchase list
                List purchase = result.c();
                if (purchase != null) {
                    purchase.addAll(purchasesResult.c());
                }
            } else {
                Log.e("BillingManager", "Got an error response trying to query subscription purchases");
            }
        } else if (result.b() != 0) {
            new StringBuilder()
                    .append("queryPurchases() got an error response code: ")
                    .append(result.b());
        }
        if (manager.billingClient != null && result.b() == 0) {
            manager.purchases.clear();
            manager.a(result.a(), result.c());
            if (manager.pendingPrimeCheck && manager.activity != null) {
                List<com.android.billingclient.api.i> purchases = manager.purchases;
                if (purchases != null) {
                    for (int i = 0; i < purchases.size(); i++) {
                        if (TextUtils.equals(purchases.get(i).a(), "oreo_o_prime_key") && purchases.get(i).c() == 1) {
                            PrimeUtils.setPurchased();
                            Toast.makeText(manager.activity, R.string.prime_user, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                Toast.makeText(manager.activity, R.string.prime_user_no_prime, Toast.LENGTH_LONG).show();
            }
        } else {
            new StringBuilder("Billing client was null or result code (")
                    .append(result.b())
                    .append(") was bad - quitting");
            return;
        }
    }
}
