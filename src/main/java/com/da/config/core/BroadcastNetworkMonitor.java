/*
 * Tracks connectivity through the connectivity-change broadcast, which ConnectivityReceiver uses
 * to update the connected flag.
 */
package com.da.config.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

final class BroadcastNetworkMonitor extends NetworkMonitor {
    /**
     * Starts true, so the device counts as online until the first broadcast says otherwise.
     */
    boolean connected = true;
    private BroadcastReceiver receiver = new ConnectivityReceiver(this);

    public final void start(Context context) {
        context = context.getApplicationContext();
        try {
            context.registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final boolean isConnected() {
        return this.connected;
    }
}
