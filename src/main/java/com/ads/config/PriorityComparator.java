package com.ads.config;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Puts ads of priorityAdSource first. Ads sharing a provider, or both of other providers, compare
 * equal, so a stable sort keeps their config order.
 */
final class PriorityComparator implements Comparator<AdBase> {
   final AdManager manager;

   PriorityComparator(AdManager adManager) {
      this.manager = adManager;
   }

   @Override
   public final int compare(AdBase v1, AdBase v2) {
      if (TextUtils.equals(v1.provider, v2.provider)) {
         return 0;
      } else {
         return TextUtils.equals(v1.provider, this.manager.priorityAdSource) ? -1
               : TextUtils.equals(v2.provider, this.manager.priorityAdSource) ? 1 : 0;
      }
   }
}
