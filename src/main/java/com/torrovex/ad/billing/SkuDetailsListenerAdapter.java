package com.torrovex.ad.billing;

import java.util.List;

final class SkuDetailsListenerAdapter implements com.android.billingclient.api.m {

    final QuerySkuDetailsRunnable runnable;

    SkuDetailsListenerAdapter(QuerySkuDetailsRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void b(com.android.billingclient.api.g billingResult, List<com.android.billingclient.api.k> skuDetailsList) {
        runnable.listener.b(billingResult, skuDetailsList);
    }

}
