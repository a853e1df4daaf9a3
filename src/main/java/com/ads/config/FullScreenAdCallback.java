/*
 * Full-screen event callback for an admob bean: it notifies and drops the listener on dismiss,
 * keeps the shared interstitial-shown flag, clears the bean's loaded ads once shown so each is
 * used once, and counts each show.
 */
package com.ads.config;

import android.text.TextUtils;

import com.da.config.core.FeatureFlags;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

final class FullScreenAdCallback extends FullScreenContentCallback {
   final AdMobBean bean;

   FullScreenAdCallback(AdMobBean bean) {
      this.bean = bean;
   }

   @Override
   public final void onAdDismissedFullScreenContent() {
      super.onAdDismissedFullScreenContent();
      if (this.bean.listener != null) {
         this.bean.listener.onAdClosed();
      }

      // The shared flag is only tracked for interstitials.
      if (TextUtils.equals("interstitial", this.bean.adType)) {
         AdMobBean.adShown = false;
      }

      this.bean.listener = null;
      // App-open and rewarded interstitial ads reload themselves on dismiss; interstitials are not
      // reloaded here.
      if (TextUtils.equals(this.bean.adType, "app_open") || TextUtils.equals(this.bean.adType, "reward_interstitial")) {
         this.bean.updateAd(AdManager.application);
      }

   }

   @Override
   public final void onAdFailedToShowFullScreenContent(AdError err) {
      super.onAdFailedToShowFullScreenContent(err);
      this.bean.state = "none";
   }

   @Override
   public final void onAdShowedFullScreenContent() {
      super.onAdShowedFullScreenContent();
      FeatureFlags.refresh();
      // Once shown, the loaded ads cannot be reused, so all three references are cleared and the
      // state reset.
      this.bean.interstitialAd = null;
      this.bean.rewardedInterstitialAd = null;
      this.bean.appOpenAd = null;
      if (TextUtils.equals("interstitial", this.bean.adType)) {
         AdMobBean.adShown = true;
      }

      this.bean.state = "none";
      // Counts nothing while AdManager.application is still null.
      AdManager.incrementDailyCount(AdManager.application, "daily_show_ad");
   }
}
