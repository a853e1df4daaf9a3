/*
 * Load callback for an admob interstitial: a failure marks the bean "fail", refreshes FeatureFlags
 * and counts an unfilled request, while success stores the ad and hooks up the bean's full-screen
 * callback before onAdLoadSuccess.
 */
package com.ads.config;

import com.da.config.core.FeatureFlags;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
   final AdMobBean bean;

   InterstitialLoadCallback(AdMobBean bean) {
      this.bean = bean;
   }

   @Override
   public final void onAdFailedToLoad(LoadAdError err) {
      super.onAdFailedToLoad(err);
      this.bean.state = "fail";
      new StringBuilder("onAdFailedToLoad ").append(err.getMessage()).append(err.getCause()).append(" ")
            .append(err.getCode()).append(this.bean.toString());
      FeatureFlags.refresh();
      AdManager.incrementDailyCount(AdManager.application, "daily_req_ad_no_filled");
   }

   @Override
   public final void onAdLoaded(InterstitialAd ad) {
      super.onAdLoaded(ad);
      this.bean.interstitialAd = ad;
      // Without this, show and dismiss events would not reach the bean's FullScreenAdCallback, so
      // the show count and shown flag would not update.
      this.bean.interstitialAd.setFullScreenContentCallback(this.bean.fullScreenCallback);
      this.bean.onAdLoadSuccess();
   }
}
