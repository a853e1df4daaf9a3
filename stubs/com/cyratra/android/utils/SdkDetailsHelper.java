// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// device details the feed sizes itself by.
package com.cyratra.android.utils;

import android.content.Context;

public final class SdkDetailsHelper {

    private SdkDetailsHelper() {
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
