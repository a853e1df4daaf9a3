// Stand-in for Facebook Audience Network (com.facebook.ads), which needs Facebook's servers: an
// interstitial loads on the main looper and its show calls the displayed and dismissed callbacks;
// nothing is drawn.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
