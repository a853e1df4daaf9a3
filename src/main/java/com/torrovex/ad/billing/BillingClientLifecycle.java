package com.torrovex.ad.billing;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.aa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClientLifecycle
        implements androidx.lifecycle.p, com.android.billingclient.api.e, com.android.billingclient.api.j,
        com.android.billingclient.api.m

{

    public SingleEventLiveData<List<com.android.billingclient.api.i>> purchaseUpdates;
    public androidx.lifecycle.y<Map<String, com.android.billingclient.api.k>> skuDetails;
    public androidx.lifecycle.y<List<com.android.billingclient.api.i>> purchases;
    private Application application;
    private com.android.billingclient.api.c billingClient;

    private void processPurchases(List<com.android.billingclient.api.i> purchasesList) {
        if (purchasesList != null) {
            new StringBuilder("processPurchases: ").append(purchasesList.size()).append(" purchase(s)");
        }
        purchaseUpdates.a(purchasesList);
        purchases.a(purchasesList);
        if (purchasesList != null) {
            logAcknowledgementStatus(purchasesList);
        }
    }

    private void queryPurchases() {
        if (!billingClient.a()) {
            Log.e("BillingLifecycle", "queryPurchases: BillingClient is not ready");
        }

        com.android.billingclient.api.i.a_2 result = billingClient.b("subs");
        if (result != null && result.c() != null) {
            if (result.b() == 0) {
                processPurchases(result.c());
            }
        } else {
            processPurchases(null);
        }

        com.android.billingclient.api.i.a_2 purchasesResult = billingClient.b("inapp");

        if (purchasesResult == null) {
            processPurchases(null);
            return;
        }
        if (purchasesResult.c() == null) {
            processPurchases(null);
            return;
        }

        final int responseCode = purchasesResult.b();
        if (responseCode == 0) {
            List<com.android.billingclient.api.i> purchases = purchasesResult.c();
            if (purchases.size() > 0) {
                for (int i = 0; i < purchases.size(); i++) {
                    if (TextUtils.equals(purchases.get(i).a(), "oreo_o_prime_key") && purchases.get(i).c() == 1) {
                        PrimeUtils.setPurchased();
                    }
                }
            }
        }
    }

    private static void logAcknowledgementStatus(List<com.android.billingclient.api.i> purchasesList) {
        int ack_yes = 0;
        int ack_no = 0;
        for (com.android.billingclient.api.i purchase : purchasesList) {
            if (purchase.d()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        new StringBuilder("logAcknowledgementStatus: acknowledged=").append(ack_yes).append(" unacknowledged=").append(ack_no);
    }

    @Override
    public final void a(com.android.billingclient.api.g billingResult, List<com.android.billingclient.api.i> purchasesList) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult");
            return;
        }

        final int responseCode = billingResult.a();

        switch (responseCode) {
            case 0:
                if (purchasesList == null) {
                    processPurchases(null);
                    return;
                }
                if (purchasesList.size() > 0) {
                    for (int i = 0; i < purchasesList.size(); i++) {
                        if (TextUtils.equals(purchasesList.get(i).a(), "oreo_o_prime_key") && purchasesList.get(i).c() == 1) {
                            PrimeUtils.setPurchased();
                            return;
                        }
                    }
                }
                processPurchases(purchasesList);
                break;
            case 5:
                Log.e("BillingLifecycle",
                        "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                break;
            default:
        }
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(com.android.billingclient.api.g billingResult) {
        int responseCode = billingResult.a();
        String debugMessage = billingResult.b();
        new StringBuilder("onBillingSetupFinished: ").append(responseCode).append(" ").append(debugMessage);
        if (responseCode == 0) {
            // The billing client is ready. You can query purchases here.
            List<String> skuList = new ArrayList<>();
            skuList.add("oreo_o_prime_key");

            com.android.billingclient.api.l params =
                    com.android.billingclient.api.l.c()
                            .a("inapp")
                            .a(skuList)
                            .a();
            billingClient.a(params, this);

            List<String> skuList2 = new ArrayList<>();
            skuList2.add("o_launcher_subs_per_year");
            skuList2.add("o_launcher_subs_per_half_year");
            skuList2.add("o_launcher_subs_per_month");
            com.android.billingclient.api.l params2 =
                    com.android.billingclient.api.l.c()
                            .a("subs")
                            .a(skuList2)
                            .a();
            billingClient.a(params2, this);

            queryPurchases();
        }

    }

    @aa(a = androidx.lifecycle.m.a_2.ON_CREATE)
    public void create() {
        billingClient =
                com.android.billingclient.api.c.a(application).a(this).a().b();

        if (!billingClient.a()) {
            billingClient.a(this);
        }
    }

    @aa(a = androidx.lifecycle.m.a_2.ON_DESTROY)
    public void destroy() {
        if (billingClient.a()) {
            billingClient.b();
        }
    }


    @Override
    public final void b(com.android.billingclient.api.g result, List<com.android.billingclient.api.k> skuDetailsList) {
        if (result == null) {
            Log.wtf("BillingLifecycle", "onSkuDetailsResponse: null BillingResult");
            return;
        }

        final int responseCode = result.a();
        final String debugMessage = result.b();
        switch (responseCode) {
            case 0:
                new StringBuilder()
                        .append("onSkuDetailsResponse: ")
                        .append(responseCode)
                        .append(" ")
                        .append(debugMessage);
                if (skuDetailsList == null && skuDetails.b() == null) {
                    skuDetails.a(new HashMap());
                } else {
                    Map<String, com.android.billingclient.api.k> newSkuDetailsMap =
                            skuDetails.b() != null
                                    ? skuDetails.b()
                                    : new HashMap<String, com.android.billingclient.api.k>();

                    if (skuDetailsList != null) {
                        for (com.android.billingclient.api.k details : skuDetailsList) {
                            newSkuDetailsMap.put(details.b(), details);
                        }
                    }

                    skuDetails.a(newSkuDetailsMap);
                    new StringBuilder("onSkuDetailsResponse: count ").append(newSkuDetailsMap.size());
                }
                break;
            case 1:
                new StringBuilder()
                        .append("onSkuDetailsResponse: ")
                        .append(responseCode)
                        .append(" ")
                        .append(debugMessage);
                break;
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
