/*
 * Loads Facebook SDK interstitials for one slot, and only when the Facebook app is installed,
 * isFbAdAllowed passes or testMode is on, the daily request, show and click caps are not exceeded,
 * AdManager.canRequestAd holds and adsEnabled is set. The instance is its own ad listener. Load
 * results set state through onAdLoadSuccess or to "fail", impressions and clicks bump the daily
 * counters, and dismissal destroys the ad, notifies the close listener and calls updateAd for the
 * next one. Only the "interstitial" type loads; without a delegate, any other type gives false
 * from checkAd and null from getAd.
 */
package com.ads.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.da.config.service.DaMixggIntentService;
import com.da.config.core.EventReporter;
import com.da.config.core.NetworkMonitors;
import com.da.config.util.LogUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdsManager;

public final class FacebookAdBean extends AdBase implements InterstitialAdListener, NativeAdsManager.Listener {

    /**
     * -1 means not yet checked, 0 means absent and 1 means present. Because the field is static,
     * the package lookup runs once per process for all slots.
     */
    private static int facebookInstalled = -1;

    private
    InterstitialAd interstitialAd;

    private static boolean isFacebookInstalled(Context context) {
        if (facebookInstalled == -1) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // A missing package makes getPackageInfo throw, and the catch turns that into 0.
                PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
                if (packageInfo != null) {
                    facebookInstalled = 1;
                } else {
                    facebookInstalled = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                facebookInstalled = 0;
            }
        }
        if (facebookInstalled == 0) {
            LogUtil.log();
            return false;
        }
        return true;
    }

    @Override
    public final void loadAd(Context context) {
        if (!isFacebookInstalled(context)) {
            LogUtil.log();
            return;
        }

        if (!(AdManager.testMode || DaMixggIntentService.isFbAdAllowed(context))) {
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
        // Unlike AdMobBean, a delegate is still asked to load, but only after every gate above has
        // passed.
        if (delegate != null) {
            delegate.loadAd(context);
            return;
        }
        super.loadAd(context);
        if (TextUtils.equals(adType, "interstitial")) {
            // The interstitial is reloaded when none is held, when state is "fail" or "none", or
            // when a "suc" ad is over an hour old; "loading" with an ad held does nothing.
            if (interstitialAd == null ||
                    TextUtils.equals(state, "fail") ||
                    TextUtils.equals(state, "none") || (TextUtils.equals(state,
                    "suc") && isExpired())) {
                // Each request builds a new InterstitialAd with this instance as its listener.
                interstitialAd = AdManager.testMode ? new InterstitialAd(context, "YOUR_PLACEMENT_ID") : new InterstitialAd(context,
                        adUnitId);
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(this).build());
                state = "loading";
                lastRequestTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final boolean checkAd() {
        if (delegate != null) {
            return delegate.checkAd();
        }
        super.checkAd();
        switch (adType) {
            case "interstitial":
                return interstitialAd != null && interstitialAd.isAdLoaded();
        }
        return false;
    }

    @Override
    public final Object getAd() {
        if (delegate != null) {
            return delegate.getAd();
        }
        super.getAd();
        switch (adType) {
            case "interstitial":
                return interstitialAd != null && interstitialAd.isAdLoaded() ? interstitialAd : null;
        }
        return null;
    }

    @Override
    public final void updateAd(Context context) {
        // A null context returns before either event below is reported.
        if (context == null) {
            return;
        }

        boolean canGetFacebook = isFacebookInstalled(context);
        boolean connected = NetworkMonitors.isNetworkAvailable();
        if (!canGetFacebook) {
            LogUtil.log();
        }
        // Both events are sent on every call that has a context, even when a later gate stops the
        // request.
        EventReporter.reportEvent(context, "newad_fb_request_fb_para", canGetFacebook ? "hasfb" : "nofb");
        EventReporter.reportEvent(context, "newad_fb_request_conn_para", connected ? "hasconn" : "noconn");
        if (!canGetFacebook || !connected) {
            return;
        }

        if (!(AdManager.testMode || DaMixggIntentService.isFbAdAllowed(context))) {
            return;
        }
        // With a delegate nothing is loaded, and unlike loadAd, nothing is forwarded.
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
        super.updateAd(context);
        if (TextUtils.equals(adType, "interstitial")) {
            // Unlike loadAd, this does not replace an expired "suc" ad.
            if (interstitialAd == null ||
                    TextUtils.equals(state, "fail") ||
                    TextUtils.equals(state, "none")) {
                interstitialAd = AdManager.testMode ? new InterstitialAd(context, "YOUR_PLACEMENT_ID") : new InterstitialAd(context,
                        adUnitId);
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(this).build());
                lastRequestTime = System.currentTimeMillis();
                state = "loading";
            }
        }
    }

    @Override
    public final void onAdClicked(Ad ad) {
        // Clicks feed the count that loadAd and updateAd check against maxDailyClicks.
        AdManager.incrementDailyCount(AdManager.application, "daily_click_ad");
    }

    @Override
    public final void onAdError(AdError adError) {
        LogUtil.log();
        AdManager.incrementDailyCount(AdManager.application, "daily_req_ad_no_filled");
        state = "fail";
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        onAdLoadSuccess();
    }

    @Override
    public final void onAdsLoaded() {
        onAdLoadSuccess();
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        AdManager.incrementDailyCount(AdManager.application, "daily_req_ad_no_filled");

        // The unfilled request is always counted, but state turns "fail" only while an ad object
        // is held.
        if (interstitialAd != null) {
            interstitialAd = null;
            state = "fail";
            LogUtil.log();
        }
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {

        // The ad is cleared and state reset before updateAd runs, so its state check passes and a
        // fresh interstitial is requested.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
            state = "none";
        }
        if (listener != null) {
            listener.onAdClosed();
        }
        updateAd(AdManager.application);
        LogUtil.log();
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        LogUtil.log();
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        // Impressions feed the count that loadAd and updateAd check against maxDailyShows.
        AdManager.incrementDailyCount(AdManager.application, "daily_show_ad");
    }

}
