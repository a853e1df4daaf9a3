/*
 * Runs after CacheResourceTask finishes. It looks up the cached big resource again and moves the
 * display step to the UI thread through ShowResourceTask.
 */
package com.da.config.activity;

import android.content.Context;

import com.da.config.service.AppRecommendIntentService;
import com.da.config.core.CompletionCallback;

import java.io.File;

final class ResourceLoadCallback implements CompletionCallback {
    final AppRecommendActivity activity;
    final Context context;

    ResourceLoadCallback(AppRecommendActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onComplete() {
        // Looks the file up again instead of trusting the download. If the download failed or was
        // deleted as incomplete, this is null.
        File bigResourceFile = AppRecommendIntentService.getBigResourceFile(context, activity.appInfo.packageName);
        // runOnUiThread is used because mediaView may only be changed on the UI thread.
        activity.runOnUiThread(new ShowResourceTask(this, bigResourceFile));
    }
}
