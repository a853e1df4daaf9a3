/*
 * Updates BroadcastNetworkMonitor's connected flag on each connectivity-change broadcast, based on
 * the currently active network.
 */
package com.da.config.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

final class ConnectivityReceiver extends BroadcastReceiver {
    final BroadcastNetworkMonitor monitor;
    ConnectivityReceiver(BroadcastNetworkMonitor monitor) {
        this.monitor = monitor;
    }
    public final void onReceive(Context context, Intent intent) {
        if (TextUtils.equals("android.net.conn.CONNECTIVITY_CHANGE", intent.getAction())) {
            ConnectivityManager connectionManager = (ConnectivityManager)context.getSystemService("connectivity");
            // If the connectivity service is unavailable, the flag keeps its previous value.
            if (connectionManager != null) {
                NetworkInfo active = connectionManager.getActiveNetworkInfo();
                // No active network means offline; otherwise the flag follows whether that network
                // is available.
                if (active != null) {
                    this.monitor.connected = active.isAvailable();
                } else {
                    this.monitor.connected = false;
                }
            }
        }
    }
}
