/*
 * Holds what every ad slot shares: provider, placement, ad type, a load-state string, timestamps,
 * an optional delegate slot and a close listener. Subclasses override loadAd, checkAd, getAd and
 * updateAd, whose base versions only log and report no ad, and call onAdLoadSuccess when a load
 * completes. The nested AdConfig turns one configuration record into the matching subclass, or
 * into null when the record cannot be used.
 */
package com.ads.config;

import android.content.Context;
import android.text.TextUtils;

import com.da.config.util.LogUtil;

public class AdBase {
    public String provider = "fb";
    String placement = "Boost";
    public String adType = "interstitial";
    /**
     * The shown code sets "none", "loading", "suc" and "fail", which subclasses compare as exact
     * strings.
     */
    public String state = "none";
    String adUnitId;
    protected long lastRequestTime = -1;
    /**
     * -1 means nothing is loaded, and isExpired reports any negative value as expired.
     */
    public long adLoadedTime = -1;
    public boolean enabled = true;
    protected AdCloseListener listener;
    protected AdBase delegate;

    public void loadAd(Context context) {
        LogUtil.log();
    }

    public final void setDelegate(AdBase adBase) {
        delegate = adBase;
    }

    public final void setListener(AdCloseListener listener) {
        // The listener goes down the delegate chain first, so a delegate that shows the ad still
        // notifies the same listener.
        if (delegate != null) {
            delegate.setListener(listener);
        }
        this.listener = listener;
    }

    public void setType(String type) {
        adType = type;
    }

    public boolean checkAd() {
        LogUtil.log();
        return false;
    }

    public Object getAd() {
        LogUtil.log();
        return null;
    }

    public void updateAd(Context context) {
        LogUtil.log();
    }

    public final void onAdLoadSuccess() {
        // Final so that every successful load in a subclass bumps the filled-request counter that
        // feeds the daily request cap.
        AdManager.incrementDailyCount(AdManager.application, "daily_req_ad_filled");

        state = "suc";
        LogUtil.log();
        adLoadedTime = System.currentTimeMillis();
    }

    // A loaded ad counts as expired after one hour.
    protected final boolean isExpired() {
        if (adLoadedTime < 0) {
            return true;
        }
        // The test is strict, so 3,600,000 ms after loading is still fresh and 3,600,001 ms is
        // expired.
        return ((System.currentTimeMillis() - adLoadedTime) > (1 * 3600 * 1000));
    }

    @Override
    public String toString() {
        return " place:" + placement + " source:" + provider + " Type:" + adType + " pid:" + adUnitId;
    }

    protected final static class AdConfig {
        String placement, source, adType, pid;

        boolean enabled;

        final AdBase create() {
            // The "zmob" branch runs before the field checks below, so it only needs a numeric
            // pid; a null or non-numeric pid makes parseInt throw, and the result is null.
            if (TextUtils.equals(source, "zmob")) {
                AppRecommendAd zmobAd = new AppRecommendAd();
                zmobAd.adUnitId = pid;
                try {
                    zmobAd.maxSlots = Integer.parseInt(pid);
                } catch (Exception e) {
                    return null;
                }
                zmobAd.provider = source;
                zmobAd.placement = placement;
                zmobAd.setType(adType);
                zmobAd.enabled = enabled;
                return zmobAd;
            }

            if (TextUtils.isEmpty(source) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(placement) || TextUtils.isEmpty(adType) || TextUtils.equals(pid, "0")) {
                return null;
            }
            final AdBase adBase;
            if (TextUtils.equals(source, "admob")) {
                adBase = new AdMobBean();
            } else if (TextUtils.equals(source, "fb")) {
                adBase = new FacebookAdBean();
            } else {
                return null;
            }
            adBase.adUnitId = pid;
            adBase.provider = source;
            adBase.placement = placement;
            // Calling setType instead of assigning adType lets AdMobBean register its lifecycle
            // hooks for "app_open".
            adBase.setType(adType);
            adBase.enabled = enabled;
            return adBase;
        }
    }

}
