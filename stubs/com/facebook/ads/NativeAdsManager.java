// Stand-in for Facebook Audience Network (see AudienceNetworkAds).
package com.facebook.ads;

public final class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
