/*
 * Holds one process-wide NetworkMonitor, choosing the callback-based one on API 21 and later and
 * the broadcast-based one below that. start creates it on first use and starts it; stop stops it
 * and drops it, so the next start builds a fresh one.
 */
package com.midelor.util;

import android.content.Context;
import android.os.Build;

public final class NetworkMonitorManager {
    private static NetworkMonitor monitor;

    public static void start(Context context) {
        if (monitor == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                monitor = new CallbackNetworkMonitor();
            } else {
                monitor = new BroadcastNetworkMonitor();
            }
        }
        // A repeated start without a stop calls onStart again on the existing monitor.
        monitor.onStart(context);
    }

    public static void stop(Context context) {
        if (monitor != null) {
            monitor.onStop(context);
            monitor = null;
        }
    }
}
