/*
 * Billing wrapper bound to one activity. The constructor builds a client and connects, and on
 * connection a SetupFinishedRunnable notifies the listener and queries purchases. Each request
 * (purchase flow, SKU details, purchase query) is wrapped in a Runnable and passed to
 * runWhenConnected, which runs it now or after a new connection. Purchase updates, whether they
 * come from the store or are replayed by QueryPurchasesRunnable, are signature-checked,
 * acknowledged when needed, added to purchases and handed to the listener. Several fields are
 * package-private because the runnables in this package read them.
 */
package com.torrovex.ad.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BillingHelper implements com.android.billingclient.api.PurchasesUpdatedListener {

    final BillingListener listener;
    /**
     * Accumulates verified purchases: store updates append to it, and QueryPurchasesRunnable
     * clears it before each replay to avoid duplicates.
     */
    final List<com.android.billingclient.api.Purchase> purchases = new ArrayList<>();
    /**
     * When false, every request opens a new connection before it runs.
     */
    boolean connected;
    /**
     * Read by QueryPurchasesRunnable to decide whether to toast the prime-ownership result.
     */
    boolean pendingPrimeCheck;
    int lastResponseCode = -1;
    Activity activity;
    com.android.billingclient.api.BillingClient billingClient;
    private final List<com.android.billingclient.api.Purchase> purchaseCache = new ArrayList<>();
    public BillingHelper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;

        billingClient =
                com.android.billingclient.api.BillingClient.newBuilder(activity)
                        .enablePendingPurchases()
                        .setListener(this)
                        .build();

        // Connection starts as soon as the helper is built, so the listener's setup callback can
        // arrive at any time after construction.
        connectThen(new SetupFinishedRunnable(this));
    }

    /**
     * The runnable is handed to a BillingSetupListener, which receives the client's setup
     * callback.
     */
    private void connectThen(Runnable runnable) {
        billingClient.startConnection(new BillingSetupListener(this, runnable));
    }

    private void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            connectThen(runnable);
        }
    }

    /**
     * Returns false if the signed data, the key or the signature is empty, and also when parsing
     * or verification throws IOException, which is logged.
     */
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
    public final void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        if (billingResult.getResponseCode() == 0) {
            if (purchases != null) {
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    // A purchase whose signature fails the check is skipped entirely: it is not
                    // acknowledged and not added.
                    if (!isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
                        new StringBuilder("Got a purchase: ")
                                .append(purchase)
                                .append("; but signature is bad. Skipping...");
                        continue;
                    }

                    // Acknowledges purchased, unacknowledged items asynchronously. The purchase is
                    // added below without waiting for that reply, whose outcome
                    // AcknowledgeListener discards.
                    if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                        com.android.billingclient.api.AcknowledgePurchaseParams acknowledgeParams = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        billingClient.acknowledgePurchase(
                                acknowledgeParams,
                                new AcknowledgeListener(this)
                        );
                    }

                    new StringBuilder("Got a verified purchase: ").append(purchase);
                    this.purchases.add(purchase);
                }
            }
            // The listener receives the whole accumulated list, even when this update carried
            // null.
            listener.onPurchasesUpdated(this.purchases);
        }
    }

    /**
     * The second argument is the SKU type, for example "inapp" or "subs"; PendingPurchase stores
     * it as oldSku and uses it as the query type.
     */
    public final void launchPurchaseFlow(final String sku, String type) {
        runWhenConnected(new PendingPurchase(sku,type));
    }

    public final void querySkuDetails(
            final String skuType, final List<String> skuList, com.android.billingclient.api.SkuDetailsResponseListener listener
    ) {
        runWhenConnected(
                new QuerySkuDetailsRunnable(this, skuList, skuType, listener)
        );
    }

    /**
     * billingClient becomes null only if it was ready; PurchaseQueryListener checks for null
     * before launching a flow.
     */
    public final void endConnection() {

        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * True when the client reports the subscriptions feature as supported (code 0); no purchase is
     * examined.
     */
    public final boolean isSubscribed() {
        int code = billingClient.isFeatureSupported("subscriptions").getResponseCode();
        return code == 0;
    }

    public final void queryPurchases() {
        runWhenConnected(new QueryPurchasesRunnable(this));
    }

    public interface BillingListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases);
    }

    /**
     * Looks up the SKU's details first, because launching the billing flow needs a SkuDetails
     * object.
     */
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
            com.android.billingclient.api.SkuDetailsParams.Builder params = com.android.billingclient.api.SkuDetailsParams.newBuilder();
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(sku);
            // oldSku holds the SKU type passed to launchPurchaseFlow.
            params.setSkusList(skuList).setType(oldSku);
            billingClient.querySkuDetailsAsync(params.build(), new PurchaseQueryListener(this));
        }
    }

    /** Starts the store's purchase flow for the pending purchase's SKU once its details arrive. */
    final class PurchaseQueryListener implements com.android.billingclient.api.SkuDetailsResponseListener {
        final PendingPurchase purchase;

        PurchaseQueryListener(PendingPurchase purchase) {
            this.purchase = purchase;
        }

        @Override
        public final void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult,
                                               List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
            // Stops on an error code, a null list, or a helper whose connection was ended in the
            // meantime.
            if (billingResult.getResponseCode() != 0 || skuDetailsList == null || billingClient == null) {
                return;
            }
            for (com.android.billingclient.api.SkuDetails details : skuDetailsList) {
                // Only details whose SKU matches the requested one start a flow.
                if (TextUtils.equals(details.getSku(), purchase.sku)) {
                    billingClient.launchBillingFlow(activity,
                            com.android.billingclient.api.BillingFlowParams.newBuilder().setSkuDetails(details).build());
                }
            }
        }
    }

}
