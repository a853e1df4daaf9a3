// Stand-in for Play Billing 3.0 (com.android.billingclient:billing), which cannot run here: there is
// no Play Store to bind to. It keeps the 3.0 public names and answers like a connected store that
// the user owns nothing in:
// - startConnection answers OK, posted to the main looper; isReady is true from then on.
// - queryPurchases answers OK with the owned purchases of the asked type (none unless test code
//   added some, see below).
// - querySkuDetailsAsync answers OK (posted) with one SkuDetails per asked SKU, at a fixed plain
//   price per SKU type: subs "$9.99", inapp "$19.99".
// - launchBillingFlow returns OK, and then the flow ends unpaid: the PurchasesUpdatedListener gets
//   USER_CANCELED with a null list (posted).
// - acknowledgePurchase answers OK (posted) for an owned purchase token, ITEM_NOT_OWNED otherwise.
// - isFeatureSupported: OK for SUBSCRIPTIONS, FEATURE_NOT_SUPPORTED for anything else.
//
// Test hooks (package-private; main code never sets them, so nothing in the app can turn paid).
// Only test code in package com.android.billingclient.api (under src/test/java) can reach them, and
// it must reset them after each test, since static state outlives a Robolectric test:
// - ownedInAppPurchases / ownedSubscriptions: what queryPurchases(INAPP / SUBS) answers (a copy).
//   Build entries with the package-private Purchase(originalJson, signature).
// - purchaseFlowPays: when true, a launched purchase flow "succeeds": it makes a Purchase of the flow's
//   SKU (state purchased, not acknowledged, signature purchaseFlowSignature), adds it to the owned list
//   of the SKU's type and hands it to the PurchasesUpdatedListener with OK.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** The fixed prices querySkuDetailsAsync gives, by SKU type. */
    static final String SUBS_PRICE = "$9.99";
    static final String INAPP_PRICE = "$19.99";

    /** Test hook: in-app purchases the user owns; empty by default, never filled by main code. */
    static final List<Purchase> ownedInAppPurchases = new ArrayList<>();
    /** Test hook: subscriptions the user owns; empty by default, never filled by main code. */
    static final List<Purchase> ownedSubscriptions = new ArrayList<>();
    /** Test hook: false (default) = a purchase flow ends USER_CANCELED; true = it ends paid. */
    static boolean purchaseFlowPays;
    /** Test hook: the signature a paid purchase flow gives its Purchase. */
    static String purchaseFlowSignature = "";

    private static int flowCount;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private boolean closed;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready && !closed;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        if (closed) {
            mainHandler.post(() -> stateListener.onBillingSetupFinished(
                    new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Client is already closed and cannot be reused.")));
            return;
        }
        mainHandler.post(() -> {
            if (closed) {
                return;
            }
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!isReady()) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
        }
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return new BillingResult(BillingResponseCode.OK, "");
        }
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected."), null);
        }
        List<Purchase> owned = ownedPurchases(skuType);
        if (owned == null) {
            return new Purchase.PurchasesResult(
                    new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Unknown SKU type: " + skuType), null);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(owned));
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        mainHandler.post(() -> {
            if (!isReady()) {
                responseListener.onSkuDetailsResponse(
                        new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected."), null);
                return;
            }
            String type = params.getSkuType();
            String price = SkuType.SUBS.equals(type) ? SUBS_PRICE : INAPP_PRICE;
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                try {
                    details.add(new SkuDetails(new JSONObject()
                            .put("productId", sku).put("type", type).put("price", price).toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        mainHandler.post(() -> {
            if (!isReady()) {
                responseListener.onAcknowledgePurchaseResponse(
                        new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected."));
                return;
            }
            String token = params.getPurchaseToken();
            boolean owned = acknowledgeOwned(ownedInAppPurchases, token) || acknowledgeOwned(ownedSubscriptions, token);
            responseListener.onAcknowledgePurchaseResponse(owned
                    ? new BillingResult(BillingResponseCode.OK, "")
                    : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user."));
        });
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!isReady()) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
        }
        mainHandler.post(() -> {
            if (closed) {
                return;
            }
            if (!purchaseFlowPays) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null);
                return;
            }
            SkuDetails details = params.getSkuDetails();
            Purchase purchase = paidPurchase(details.getSku());
            List<Purchase> owned = ownedPurchases(details.getType());
            if (owned != null) {
                owned.add(purchase);
            }
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    new ArrayList<>(Collections.singletonList(purchase)));
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static List<Purchase> ownedPurchases(String skuType) {
        if (SkuType.INAPP.equals(skuType)) {
            return ownedInAppPurchases;
        }
        if (SkuType.SUBS.equals(skuType)) {
            return ownedSubscriptions;
        }
        return null;
    }

    private static boolean acknowledgeOwned(List<Purchase> owned, String token) {
        for (int i = 0; i < owned.size(); i++) {
            Purchase purchase = owned.get(i);
            if (purchase.getPurchaseToken().equals(token)) {
                owned.set(i, purchase.acknowledged());
                return true;
            }
        }
        return false;
    }

    private static Purchase paidPurchase(String sku) {
        flowCount++;
        try {
            return new Purchase(new JSONObject()
                    .put("productId", sku)
                    .put("purchaseToken", "stand-in-token-" + sku + "-" + flowCount)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.JSON_STATE_PURCHASED)
                    .put("acknowledged", false)
                    .toString(), purchaseFlowSignature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
