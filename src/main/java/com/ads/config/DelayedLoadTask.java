/*
 * Runnable that preloadAds posts on the manager's handler to refresh one ad with updateAd after
 * its stagger delay.
 */
package com.ads.config;

import android.content.Context;

final class DelayedLoadTask implements Runnable {
   final AdManager manager;
   final AdBase ad;
   final Context context;

   DelayedLoadTask(AdManager adManager, AdBase adBase, Context context) {
      this.manager = adManager;
      this.ad = adBase;
      this.context = context;
   }

   @Override
   public final void run() {
      // Unlike PreloadTask and RetryLoadTask, an exception here is not caught.
      this.ad.updateAd(this.context);
   }
}
