/*
 * Keeps NetworkCallbackMonitor's set of live networks current, adding each network's string form
 * when it becomes available and removing it when it is lost.
 */
package com.da.config.core;

import android.net.ConnectivityManager;
import android.net.Network;

final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    final NetworkCallbackMonitor monitor;
    ConnectivityCallback(NetworkCallbackMonitor monitor) {
        this.monitor = monitor;
    }
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        // The string form is the set key, so onLost removes the same entry that onAvailable added.
        this.monitor.activeNetworks.add(network.toString());
    }
    public final void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
    }
    public final void onLost(Network network) {
        super.onLost(network);
        this.monitor.activeNetworks.remove(network.toString());
    }
    public final void onUnavailable() {
        super.onUnavailable();
    }
}
