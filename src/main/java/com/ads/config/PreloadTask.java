/*
 * Runnable that pickAdToShow posts on the manager's handler to call loadAd on one non-zmob ad
 * after its stagger delay; exceptions are swallowed so a failing load does not escape the
 * handler's thread.
 */
package com.ads.config;

import android.content.Context;

final class PreloadTask implements Runnable {
   final AdManager manager;
   final AdBase ad;
   final Context context;

   PreloadTask(AdManager adManager, AdBase adBase, Context context) {
      this.manager = adManager;
      this.ad = adBase;
      this.context = context;
   }

   @Override
   public final void run() {
      try {
         this.ad.loadAd(this.context);
      } catch (Exception ignored) {
      }

   }
}
