package com.torrovex.ad.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BillingHelper implements com.android.billingclient.api.j {

    final BillingListener listener;
    final List<com.android.billingclient.api.i> purchases = new ArrayList<>();
    boolean connected;
    boolean pendingPrimeCheck;
    int lastResponseCode = -1;
    Activity activity;
    com.android.billingclient.api.c billingClient;
    private final List<com.android.billingclient.api.i> purchaseCache = new ArrayList<>();
    public BillingHelper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;

        billingClient =
                com.android.billingclient.api.c.a(activity)
                        .a()
                        .a(this)
                        .b();

        connectThen(new SetupFinishedRunnable(this));
    }

    private void connectThen(Runnable runnable) {
        billingClient.a(new BillingSetupListener(this, runnable));
    }

    private void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            connectThen(runnable);
        }
    }

    private static boolean isSignatureValid(String signedData, String signature) {
        try {
            String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhkdp2IFe6yAnoByG+NggrqHrfL8/WVsNPOTi6sPitkthKntFIlwzfBJev5GhkdPt/P1CcwuNnRLvVgOMoe23Hc9MNjt29IgPPb4mc6/NTOOwGA0oaYZreGOVCn9pUba587fhUl5tDSeEwluQsWJ7iUZgv119cmDD2NogMOtnPU61h8JkNdSY4ITTHmZsqII4FrPpPBnu3u5Nzb9t28e+7yY93x/xSXK7ko4hzoDY3lkDostIe/Su6+z6EPse02tmkgrUMclpV9dFzAWZIIZem2HLeJkRhr25RrafMzibdYNhIQdswFWi/VfXWmieVhjy2ToXVbilnw6TBneNUacMkQIDAQAB";
            if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(key) || TextUtils.isEmpty(signature)) {
                return false;
            }
            return RsaSignatureVerifier.verifySignature(RsaSignatureVerifier.parsePublicKey(key), signedData, signature);
        } catch (IOException e) {
            Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    public final Context getContext() {
        return activity;
    }

    @Override
    public final void a(com.android.billingclient.api.g billingResult, List<com.android.billingclient.api.i> purchases) {
        if (billingResult.a() == 0) {
            if (purchases != null) {
                for (com.android.billingclient.api.i purchase : purchases) {
                    if (!isSignatureValid(purchase.e(), purchase.f())) {
                        new StringBuilder("Got a purchase: ")
                                .append(purchase)
                                .append("; but signature is bad. Skipping...");
                        continue;
                    }

                    if (purchase.c() == 1 && !purchase.d()) {
                        com.android.billingclient.api.a_2 acknowledgeParams = com.android.billingclient.api.a_2.b()
                                .a(purchase.b())
                                .a();
                        billingClient.a(
                                acknowledgeParams,
                                new AcknowledgeListener(this)
                        );
                    }

                    new StringBuilder("Got a verified purchase: ").append(purchase);
                    this.purchases.add(purchase);
                }
            }
            listener.onPurchasesUpdated(this.purchases);
        }
    }

    public final void launchPurchaseFlow(final String sku, String type) {
        runWhenConnected(new PendingPurchase(sku,type));
    }

    public final void querySkuDetails(
            final String skuType, final List<String> skuList, com.android.billingclient.api.m listener
    ) {
        runWhenConnected(
                new QuerySkuDetailsRunnable(this, skuList, skuType, listener)
        );
    }

    public final void endConnection() {

        if (billingClient != null && billingClient.a()) {
            billingClient.b();
            billingClient = null;
        }
    }

    public final boolean isSubscribed() {
        int code = billingClient.a("subscriptions").a();
        return code == 0;
    }

    public final void queryPurchases() {
        runWhenConnected(new QueryPurchasesRunnable(this));
    }

    public interface BillingListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<com.android.billingclient.api.i> purchases);
    }

    final class PendingPurchase implements Runnable {
        String sku;
        ArrayList<String> oldSkus;
        String oldSku;
        PendingPurchase(String sku, String oldSku) {
            this.sku = sku;
            oldSkus = null;
            this.oldSku = oldSku;
        }

        @Override
        public final void run() {
            new StringBuilder("Launching in-app purchase flow. Replace old SKU? ").append(oldSkus != null);
            com.android.billingclient.api.l.a_2 params = com.android.billingclient.api.l.c();
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(sku);
            params.a(skuList).a(oldSku);
            billingClient.a(params.a(), new PurchaseQueryListener(this));
        }
    }

}
