/*
 * Process-wide billing observer. On ON_CREATE it builds a BillingClient with itself as every
 * listener and connects. When setup succeeds, it asks for details of the one-time prime item and
 * three subscriptions, then reads owned purchases. SKU details from both asynchronous replies are
 * merged into one map in skuDetails, and each processed purchase list goes to both purchases and
 * purchaseUpdates. Finding the prime in-app item in purchased state calls PrimeUtils.setPurchased.
 * create must run before queryPurchases or destroy, because billingClient is only assigned there.
 */
package com.torrovex.ad.billing;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClientLifecycle
        implements LifecycleObserver, com.android.billingclient.api.BillingClientStateListener, com.android.billingclient.api.PurchasesUpdatedListener,
        com.android.billingclient.api.SkuDetailsResponseListener

{

    /**
     * Gets the same list as purchases on each processPurchases call, including null.
     */
    public SingleEventLiveData<List<com.android.billingclient.api.Purchase>> purchaseUpdates = new SingleEventLiveData<>();
    /**
     * Keyed by SKU; it accumulates entries from both the in-app and the subscription detail
     * replies, so one reply does not erase the other.
     */
    public MutableLiveData<Map<String, com.android.billingclient.api.SkuDetails>> skuDetails = new MutableLiveData<>();
    public MutableLiveData<List<com.android.billingclient.api.Purchase>> purchases = new MutableLiveData<>();
    private Application application;
    private static BillingClientLifecycle sInstance;

    private BillingClientLifecycle(Application application) {
        this.application = application;
    }

    /** The app's one billing observer; the application registers it on the process lifecycle. */
    public static BillingClientLifecycle getInstance(Application application) {
        // Once the instance exists, the application passed on later calls is ignored.
        if (sInstance == null) {
            sInstance = new BillingClientLifecycle(application);
        }
        return sInstance;
    }
    /**
     * Stays null until create() runs.
     */
    private com.android.billingclient.api.BillingClient billingClient;

    /**
     * Publishes the list, or null, to both LiveData fields with setValue, so it must run on the
     * main thread. Acknowledgement counts are taken only for a non-null list.
     */
    private void processPurchases(List<com.android.billingclient.api.Purchase> purchasesList) {
        if (purchasesList != null) {
            new StringBuilder("processPurchases: ").append(purchasesList.size()).append(" purchase(s)");
        }
        purchaseUpdates.setValue(purchasesList);
        purchases.setValue(purchasesList);
        if (purchasesList != null) {
            logAcknowledgementStatus(purchasesList);
        }
    }

    /**
     * Reads the library's cached purchases synchronously: subscriptions first, then in-app items.
     */
    private void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e("BillingLifecycle", "queryPurchases: BillingClient is not ready");
        }

        // Only a response code of 0 with a non-null list publishes subscriptions; a non-zero code
        // with a list publishes nothing, and a missing result or list publishes null.
        com.android.billingclient.api.Purchase.PurchasesResult result = billingClient.queryPurchases("subs");
        if (result != null && result.getPurchasesList() != null) {
            if (result.getResponseCode() == 0) {
                processPurchases(result.getPurchasesList());
            }
        } else {
            processPurchases(null);
        }

        // In-app purchases are never published here; they are only scanned for the prime item.
        com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");

        if (purchasesResult == null) {
            processPurchases(null);
            return;
        }
        if (purchasesResult.getPurchasesList() == null) {
            processPurchases(null);
            return;
        }

        final int responseCode = purchasesResult.getResponseCode();
        if (responseCode == 0) {
            List<com.android.billingclient.api.Purchase> purchases = purchasesResult.getPurchasesList();
            if (purchases.size() > 0) {
                for (int i = 0; i < purchases.size(); i++) {
                    // Purchase state 1 is the library's purchased state; a pending prime purchase
                    // does not set the flag.
                    if (TextUtils.equals(purchases.get(i).getSku(), "oreo_o_prime_key") && purchases.get(i).getPurchaseState() == 1) {
                        PrimeUtils.setPurchased();
                    }
                }
            }
        }
    }

    /**
     * Counts acknowledged against unacknowledged purchases. For example, three purchases with two
     * acknowledged give acknowledged=2 and unacknowledged=1.
     */
    private static void logAcknowledgementStatus(List<com.android.billingclient.api.Purchase> purchasesList) {
        int ack_yes = 0;
        int ack_no = 0;
        for (com.android.billingclient.api.Purchase purchase : purchasesList) {
            if (purchase.isAcknowledged()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        new StringBuilder("logAcknowledgementStatus: acknowledged=").append(ack_yes).append(" unacknowledged=").append(ack_no);
    }

    @Override
    public final void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchasesList) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult");
            return;
        }

        final int responseCode = billingResult.getResponseCode();

        switch (responseCode) {
            case 0:
                // A successful reply with no list publishes null to both LiveData fields.
                if (purchasesList == null) {
                    processPurchases(null);
                    return;
                }
                // If any entry is the prime item in purchased state, the flag is set and the
                // method returns before processPurchases, so that list never reaches the LiveData
                // fields. For example, [monthly sub, purchased prime] sets the flag and publishes
                // nothing.
                if (purchasesList.size() > 0) {
                    for (int i = 0; i < purchasesList.size(); i++) {
                        if (TextUtils.equals(purchasesList.get(i).getSku(), "oreo_o_prime_key") && purchasesList.get(i).getPurchaseState() == 1) {
                            PrimeUtils.setPurchased();
                            return;
                        }
                    }
                }
                processPurchases(purchasesList);
                break;
            // Code 5 gets a detailed log. Every other non-zero code, including a user cancel, is
            // dropped without a log.
            case 5:
                Log.e("BillingLifecycle",
                        "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                break;
            default:
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }

    @Override
    public final void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        new StringBuilder("onBillingSetupFinished: ").append(responseCode).append(" ").append(debugMessage);
        if (responseCode == 0) {
            // The billing client is ready. You can query purchases here.
            List<String> skuList = new ArrayList<>();
            skuList.add("oreo_o_prime_key");

            com.android.billingclient.api.SkuDetailsParams params =
                    com.android.billingclient.api.SkuDetailsParams.newBuilder()
                            .setType("inapp")
                            .setSkusList(skuList)
                            .build();
            // Both detail queries reply through onSkuDetailsResponse, in either order, which is
            // why that method merges into the existing map.
            billingClient.querySkuDetailsAsync(params, this);

            List<String> skuList2 = new ArrayList<>();
            skuList2.add("o_launcher_subs_per_year");
            skuList2.add("o_launcher_subs_per_half_year");
            skuList2.add("o_launcher_subs_per_month");
            com.android.billingclient.api.SkuDetailsParams params2 =
                    com.android.billingclient.api.SkuDetailsParams.newBuilder()
                            .setType("subs")
                            .setSkusList(skuList2)
                            .build();
            billingClient.querySkuDetailsAsync(params2, this);

            // Runs right after both asynchronous requests are issued, without waiting for their
            // replies.
            queryPurchases();
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // This class is registered as the purchases-updated listener; enablePendingPurchases is
        // required by the billing library before build().
        billingClient =
                com.android.billingclient.api.BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();

        // A freshly built client is not yet ready, so the connection always starts here, and its
        // outcome arrives in onBillingSetupFinished.
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Ends the connection only if it is ready; billingClient itself is kept.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }


    @Override
    public final void onSkuDetailsResponse(com.android.billingclient.api.BillingResult result, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        if (result == null) {
            Log.wtf("BillingLifecycle", "onSkuDetailsResponse: null BillingResult");
            return;
        }

        final int responseCode = result.getResponseCode();
        final String debugMessage = result.getDebugMessage();
        switch (responseCode) {
            case 0:
                new StringBuilder()
                        .append("onSkuDetailsResponse: ")
                        .append(responseCode)
                        .append(" ")
                        .append(debugMessage);
                // A null list with no map yet stores an empty map, so observers still get a value.
                if (skuDetailsList == null && skuDetails.getValue() == null) {
                    skuDetails.setValue(new HashMap());
                } else {
                    // The existing map instance is changed in place and set again, so observers
                    // are notified with the merged contents.
                    Map<String, com.android.billingclient.api.SkuDetails> newSkuDetailsMap =
                            skuDetails.getValue() != null
                                    ? skuDetails.getValue()
                                    : new HashMap<String, com.android.billingclient.api.SkuDetails>();

                    if (skuDetailsList != null) {
                        for (com.android.billingclient.api.SkuDetails details : skuDetailsList) {
                            newSkuDetailsMap.put(details.getSku(), details);
                        }
                    }

                    skuDetails.setValue(newSkuDetailsMap);
                    new StringBuilder("onSkuDetailsResponse: count ").append(newSkuDetailsMap.size());
                }
                break;
            // Code 1 is not treated as an error, unlike the codes below.
            case 1:
                new StringBuilder()
                        .append("onSkuDetailsResponse: ")
                        .append(responseCode)
                        .append(" ")
                        .append(debugMessage);
                break;
            // These known failure codes go to Log.e; any code outside -1 to 6 goes to Log.wtf.
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                Log.wtf("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

}
