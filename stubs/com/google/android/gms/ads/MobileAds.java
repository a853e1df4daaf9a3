// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which needs Google Play services:
// ads load on the main looper and their show calls the shown and dismissed callbacks; nothing is drawn.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    public static void initialize(Context context) {
    }
}
