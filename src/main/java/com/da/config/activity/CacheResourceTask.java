/*
 * Background job that downloads the current item's big resource into the per-package cache through
 * AppRecommendIntentService.cacheResource. onCreate passes it, together with ResourceLoadCallback,
 * to AsyncTaskRunner.
 */
package com.da.config.activity;

import android.content.Context;
import android.net.Uri;

import com.da.config.service.AppRecommendIntentService;

final class CacheResourceTask implements Runnable {
    final AppRecommendActivity activity;
    final Context context;

    CacheResourceTask(AppRecommendActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public final void run() {
        // appInfo is read when the task runs, not when it is built, and the file is named with the
        // "big_resource" prefix that getBigResourceFile searches for.
        AppRecommendIntentService.cacheResource(context, activity.appInfo.packageName, Uri.parse(activity.appInfo.bigResourceUrl), "big_resource");
    }
}
