/*
 * Recommendation ad whose content is a list of app items from AppRecommendIntentService; it counts
 * as ready only when it has both items and a positive slot count, which showAd also needs.
 */
package com.ads.config;

import android.content.Context;

import com.da.config.service.AppRecommendIntentService;

import java.util.ArrayList;

public final class AppRecommendAd extends AdBase {
   public int maxSlots = 0;
   ArrayList<AppRecommendIntentService.AppItem> items = new ArrayList();

   @Override
   public final boolean checkAd() {
      return this.items.size() > 0 && this.maxSlots > 0;
   }

   @Override
   public final Object getAd() {
      return super.getAd();
   }

   @Override
   public final void updateAd(Context context) {
      super.updateAd(context);
      // The list is cleared first, so a failed fetch leaves the ad with no items and checkAd
      // false.
      this.items.clear();

      try {
         this.items.addAll(AppRecommendIntentService.loadRecommendList(context));
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }
}
