/*
 * Picks the callback-based monitor on Lollipop and later and the broadcast one otherwise; before
 * init, isNetworkAvailable reports true.
 */
package com.da.config.core;

import android.content.Context;
import android.os.Build;

public final class NetworkMonitors {
    private static NetworkMonitor monitor;
    public static void init(Context context) {
        if (monitor == null) {
            monitor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new NetworkCallbackMonitor() : new BroadcastNetworkMonitor();
        }
        monitor.start(context);
    }
    public static boolean isNetworkAvailable() {
        return monitor == null ? true : monitor.isConnected();
    }
}
