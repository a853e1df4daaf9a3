/*
 * Background job that queries the advertising id service and stores the returned id in the
 * helper's shared static cache.
 */
package com.da.config.core;

import android.content.Context;

final class AdIdFetchTask implements Runnable {
    final Context context;
    AdIdFetchTask(Context context) {
        this.context = context;
    }

    public final void run() {
        try {
            AdvertisingIdHelper.cachedId = AdvertisingIdHelper.queryAdInfo(this.context).id;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
