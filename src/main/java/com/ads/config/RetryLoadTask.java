/*
 * Runnable that pickAdToShow posts for a zmob ad that is not ready, calling updateAd after its
 * stagger delay; exceptions are swallowed so a failed refresh does not escape the handler's
 * thread.
 */
package com.ads.config;

import android.content.Context;

final class RetryLoadTask implements Runnable {
   final AdManager manager;
   final AdBase ad;
   final Context context;

   RetryLoadTask(AdManager adManager, AdBase adBase, Context context) {
      this.manager = adManager;
      this.ad = adBase;
      this.context = context;
   }

   @Override
   public final void run() {
      try {
         this.ad.updateAd(this.context);
      } catch (Exception ignored) {
      }

   }
}
