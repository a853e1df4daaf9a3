/*
 * Loads Google Mobile Ads interstitial, rewarded interstitial or app open ads for one slot, chosen
 * by adType. loadAd and updateAd first check the daily request, show and click counts against
 * AdManager's caps, then AdManager.canRequestAd and adsEnabled, and request only when the state
 * string shows no usable ad. The load callbacks store the ad with the shared full-screen callback
 * and mark "suc", or drop it and mark "fail". The full-screen callback counts impressions and
 * clicks, clears the shown ad, and after dismissal notifies the listener and calls updateAd. For
 * "app_open", setType subscribes the slot to activity and process lifecycle events, so onStart can
 * show the ad when the app returns to the foreground.
 */
package com.ads.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.da.config.service.DaMixggIntentService;
import com.da.config.util.LogUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class AdMobBean extends AdBase implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Static, so every AdMobBean shares it: it is true from the moment any of their ads is shown
     * until that ad is dismissed or fails to show, and onStart will not show an app open ad in the
     * meantime.
     */
    static boolean adShown = false;
    InterstitialAd interstitialAd;
    RewardedInterstitialAd rewardedInterstitialAd;
    AppOpenAd appOpenAd;
    /**
     * One callback instance is attached to whichever of the three ad kinds this slot loads.
     */
    FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            LogUtil.log();
            adShown = false;
            if (listener != null) {
                listener.onAdClosed();
            }
            // State is already "none" from onAdShowedFullScreenContent, so this updateAd passes
            // its state check and requests the next ad unless a cap or gate stops it.
            updateAd(AdManager.application);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            LogUtil.log();
            // The ad reference and the "suc" state are kept, so checkAd still reports the ad as
            // ready.
            adShown = false;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            LogUtil.log();
            adShown = true;
            // Clearing every held ad and resetting state lets the next loadAd or updateAd pass its
            // state check and request a fresh ad.
            interstitialAd = null;
            rewardedInterstitialAd = null;
            appOpenAd = null;
            state = "none";
        }

        @Override
        public void onAdImpression() {
            LogUtil.log();
            AdManager.incrementDailyCount(AdManager.application, "daily_show_ad");
        }

        @Override
        public void onAdClicked() {
            LogUtil.log();
            AdManager.incrementDailyCount(AdManager.application, "daily_click_ad");
        }
    };
    InterstitialAdLoadCallback interstitialLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            onAdLoadSuccess();
            AdMobBean.this.interstitialAd = interstitialAd;
            // The shared callback is attached here so that the impressions, clicks and dismissal
            // of this ad reach the slot.
            interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            LogUtil.log();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // -1 makes isExpired report true, and the unfilled counter below adds to the daily
            // request total.
            adLoadedTime = -1;
            AdMobBean.this.interstitialAd = null;
            state = "fail";
            LogUtil.log();
            AdManager.incrementDailyCount(AdManager.application, "daily_req_ad_no_filled");
        }
    };

    RewardedInterstitialAdLoadCallback rewardedLoadCallback = new RewardedInterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
            onAdLoadSuccess();
            rewardedInterstitialAd = ad;
            ad.setFullScreenContentCallback(fullScreenCallback);
            LogUtil.log();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            adLoadedTime = -1;
            rewardedInterstitialAd = null;
            state = "fail";
            LogUtil.log();
            AdManager.incrementDailyCount(AdManager.application, "daily_req_ad_no_filled");
        }
    };

    AppOpenAd.AppOpenAdLoadCallback appOpenLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
            onAdLoadSuccess();
            AdMobBean.this.appOpenAd = appOpenAd;
            LogUtil.log();
            appOpenAd.setFullScreenContentCallback(fullScreenCallback);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            appOpenAd = null;
            adLoadedTime = -1;
            state = "fail";
            LogUtil.log();
            AdManager.incrementDailyCount(AdManager.application, "daily_req_ad_no_filled");
        }
    };

    @Override
    public final void loadAd(Context context) {
        // A slot with a delegate loads nothing itself.
        if (delegate != null) {
            return;
        }
        int clickCount = AdManager.getDailyCount(context, "daily_click_ad");
        int showCount =
                AdManager.getDailyCount(context, "daily_show_ad");
        // The request total is filled plus unfilled requests. The tests are strict, so with a cap
        // of 50, 30 filled plus 20 unfilled (50) still loads, while one more unfilled (51) stops
        // it.
        int reqCount = AdManager.getDailyCount(context, "daily_req_ad_filled") + AdManager.getDailyCount(context,
                "daily_req_ad_no_filled");
        if (reqCount > AdManager.maxDailyRequests || showCount > AdManager.maxDailyShows
                || clickCount > AdManager.maxDailyClicks) {
            return;
        }
        if (!AdManager.canRequestAd(context)) {
            return;
        }
        if (!AdManager.adsEnabled) {
            return;
        }
        // loadAd has no app_open branch; in this class, app open ads are requested by updateAd.
        if (TextUtils.equals(adType, "interstitial")) {
            if (interstitialAd == null || TextUtils.equals(state, "fail") || TextUtils.equals(state,
                    "none") || (TextUtils.equals(state, "suc") && isExpired())) {
                AdRequest adRequest = new AdRequest.Builder().build();
                // In testMode a fixed unit id replaces adUnitId.
                InterstitialAd.load(context, AdManager.testMode ? "=" : adUnitId, adRequest, interstitialLoadCallback);
                lastRequestTime = System.currentTimeMillis();
                state = "loading";
            }
        } else if (TextUtils.equals(adType, "reward_interstitial")) {
            // This check ignores whether an ad is held, so "loading" alone stops repeat calls from
            // starting a second request until a callback sets "suc" or "fail".
            if (TextUtils.equals(state, "fail") || TextUtils.equals(state,
                    "none") || (TextUtils.equals(state, "suc") && isExpired())) {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedInterstitialAd.load(context, AdManager.testMode ? "=" : adUnitId, adRequest, rewardedLoadCallback);
                state = "loading";
            }
        }
    }

    @Override
    public final void setType(String type) {
        super.setType(type);
        // AdManager.application must already be set. From here on, onStart and onStop below follow
        // the app's foreground and background transitions, and the activity callbacks track the
        // current activity.
        if (TextUtils.equals(type, "app_open")) {
            AdManager.application.registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }
    }

    @Override
    public final boolean checkAd() {
        if (delegate != null) {
            return delegate.checkAd();
        }

        super.checkAd();
        if (interstitialAd != null && TextUtils.equals(state, "suc")) {
            return true;
        }
        if (rewardedInterstitialAd != null && TextUtils.equals(state,
                "suc")) {
            return true;
        }
        if (TextUtils.equals(state, "suc") && appOpenAd != null && !isExpired()) {
            return true;
        }
        return false;
    }

    @Override
    public final Object getAd() {
        if (delegate != null) {
            return delegate.getAd();
        }

        super.getAd();
        // Only an interstitial is handed out; rewarded and app open ads are never returned here.
        if (TextUtils.equals(adType, "interstitial") && interstitialAd != null) {
            return interstitialAd;
        }
        return null;
    }

    @Override
    public final void updateAd(Context context) {
        if (delegate != null) {
            return;
        }
        int clickCount = AdManager.getDailyCount(context, "daily_click_ad");
        int showCount =
                AdManager.getDailyCount(context, "daily_show_ad");
        int reqCount = AdManager.getDailyCount(context, "daily_req_ad_filled") + AdManager.getDailyCount(context,
                "daily_req_ad_no_filled");
        if (reqCount > AdManager.maxDailyRequests || showCount > AdManager.maxDailyShows
                || clickCount > AdManager.maxDailyClicks) {
            return;
        }
        if (!AdManager.canRequestAd(context)) {
            return;
        }
        if (!AdManager.adsEnabled) {
            return;
        }
        LogUtil.log();
        // The gates above match loadAd. Each branch below returns unless state is "fail", "none",
        // or "suc" on an expired ad, so a "loading" slot is left alone.
        if (TextUtils.equals(adType, "interstitial")) {
            if (!TextUtils.equals(state, "fail") && !TextUtils.equals(state,
                    "none") && (!TextUtils.equals(state, "suc") || !isExpired())) {
                return;
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, AdManager.testMode ? "=" : adUnitId, adRequest,
                    interstitialLoadCallback);
            lastRequestTime = System.currentTimeMillis();
        } else if (TextUtils.equals(adType, "reward_interstitial")) {
            if (!TextUtils.equals(state, "fail") && !TextUtils.equals(state,
                    "none") && (!TextUtils.equals(state, "suc") || !isExpired())) {
                return;
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(context, AdManager.testMode ? "=" : adUnitId, adRequest,
                    rewardedLoadCallback);
        } else if (TextUtils.equals(adType, "app_open")) {
            if (TextUtils.equals(state, "fail") || TextUtils.equals(state,
                    "none") || (TextUtils.equals(state, "suc") && isExpired())) {
                AdRequest adRequest = new AdRequest.Builder().build();
                AppOpenAd.load(context, AdManager.testMode ? "=" : adUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT
                        , appOpenLoadCallback);
                state = "loading";
            }
            return;
        } else {
            return;
        }
        state = "loading";
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The last started or resumed activity is where onStart shows the ad, and its class name
        // is what onStart checks.
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    private Activity currentActivity;

    // Shows the app open ad when the app comes back to the foreground, or reloads it if none is ready.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // appOpenDisabled stops both showing and the reload in the else branch.
        if (AdManager.appOpenDisabled) {
            return;
        }
        if (checkAd()) {
            String activityName = "";
            if (currentActivity != null) {
                activityName = currentActivity.getLocalClassName();
            }
            long currentTime = System.currentTimeMillis();
            // The ad shows only after the app has spent at least the configured minutes in the
            // background. With 5 minutes (300,000 ms), stopping at t and starting at t+120,000
            // skips the show; testMode skips this test.
            if (AdManager.testMode || !(currentTime - lastHiddenTime
                    < DaMixggIntentService.getAppOpenIntervalMinutes(AdManager.application) * 60 * 1000)) {
                if (!adShown) {
                    if (DaMixggIntentService.canShowAppOpenAd(AdManager.application)) {
                        if (!AdManager.appOpenBlocked) {
                            // No show happens while the current activity is the ads SDK's own
                            // AdActivity or one other named activity.
                            if (!TextUtils.equals("com.welrovan.theme.store" +
                                            ".ThemeDownloadActivity", activityName) &&
                                    !TextUtils.equals("com.google.android.gms.ads.AdActivity"
                                            , activityName)) {
                                appOpenAd.setFullScreenContentCallback(fullScreenCallback);
                                appOpenAd.show(currentActivity);
                                DaMixggIntentService.onAppOpenAdShown(AdManager.application);
                            }
                        }
                    }
                }
            }
        } else {
            // With no ready ad, coming to the foreground requests one instead, so a later start
            // can show it.
            updateAd(AdManager.application);
        }
    }

    /**
     * It stays -1 until the first ON_STOP, so on the first start the elapsed time exceeds any
     * interval.
     */
    long lastHiddenTime = -1;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

        // ON_STOP comes from the process lifecycle, so this records when the whole app went to the
        // background.
        lastHiddenTime = System.currentTimeMillis();
    }
}
