/*
 * Load callback for an app-open ad: a failure marks the bean "fail", refreshes FeatureFlags and
 * counts an unfilled request, while success stores the loaded ad on the bean and lets the bean
 * finish via onAdLoadSuccess.
 */
package com.ads.config;

import com.da.config.core.FeatureFlags;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
   final AdMobBean bean;

   AppOpenLoadCallback(AdMobBean bean) {
      this.bean = bean;
   }

   @Override
   public final void onAdFailedToLoad(LoadAdError err) {
      super.onAdFailedToLoad(err);
      this.bean.state = "fail";
      new StringBuilder("onAdFailedToLoad ").append(err.getMessage()).append(err.getCause()).append(" ")
            .append(err.getCode()).append(this.bean.toString());
      FeatureFlags.refresh();
      // Counts nothing while AdManager.application is still null.
      AdManager.incrementDailyCount(AdManager.application, "daily_req_ad_no_filled");
   }

   @Override
   public final void onAdLoaded(AppOpenAd ad) {
      super.onAdLoaded(ad);
      this.bean.appOpenAd = ad;
      this.bean.onAdLoadSuccess();
   }
}
