// Stand-in for Google Mobile Ads (see MobileAds): what the stand-in's full-screen ads share.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class FullScreenAd {

    private FullScreenContentCallback callback;
    private boolean shown;

    /** Answers a load on the main looper: the ad for an ad unit id, an error for an empty one. */
    protected static <T> void answer(String adUnitId, T ad, AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id", MobileAds.ERROR_DOMAIN));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows once: shown and impression now, dismissed on the main looper; a second show fails. */
    public void show(Activity activity) {
        FullScreenContentCallback target = callback;
        if (target == null) {
            return;
        }
        if (shown) {
            target.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown", MobileAds.ERROR_DOMAIN));
            return;
        }
        shown = true;
        target.onAdShowedFullScreenContent();
        target.onAdImpression();
        new Handler(Looper.getMainLooper()).post(target::onAdDismissedFullScreenContent);
    }
}
