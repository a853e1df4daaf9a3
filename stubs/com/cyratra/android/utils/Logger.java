// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the SDK's logger, which writes to the Android log.
package com.cyratra.android.utils;

import android.util.Log;

public final class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
