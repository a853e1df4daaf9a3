package com.torrovex.ad.billing;

import java.util.List;

final class QuerySkuDetailsRunnable implements Runnable {

    final BillingHelper manager;
    final List skuList;
    final String sku;
    final com.android.billingclient.api.m listener;

    QuerySkuDetailsRunnable(BillingHelper manager, List skuList, String sku, com.android.billingclient.api.m listener) {
        this.manager = manager;
        this.skuList = skuList;
        this.sku = sku;
        this.listener = listener;
    }

    @Override
    public final void run() {
        com.android.billingclient.api.l.a_2 params = com.android.billingclient.api.l.c();
        params.a(skuList).a(sku);
        manager.billingClient.a(params.a(), new SkuDetailsListenerAdapter(this));
    }
}
