/*
 * Load callback for an admob rewarded interstitial: a failure marks the bean "fail", refreshes
 * FeatureFlags and counts an unfilled request, while success stores the ad and attaches the bean's
 * full-screen callback before onAdLoadSuccess.
 */
package com.ads.config;

import com.da.config.core.FeatureFlags;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

final class RewardedLoadCallback extends RewardedInterstitialAdLoadCallback {
   final AdMobBean bean;

   RewardedLoadCallback(AdMobBean bean) {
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
   public final void onAdLoaded(RewardedInterstitialAd ad) {
      super.onAdLoaded(ad);
      this.bean.rewardedInterstitialAd = ad;
      // Attaching the callback lets the dismiss event reload this ad type and lets the show be
      // counted.
      this.bean.rewardedInterstitialAd.setFullScreenContentCallback(this.bean.fullScreenCallback);
      this.bean.onAdLoadSuccess();
   }
}
