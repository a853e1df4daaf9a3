/*
 * Forwards ConnectivityManager events to a CallbackNetworkMonitor, adding each newly available
 * network's string form to its networkIds and removing it when the network is lost. Losing and
 * unavailable events only call the base class and leave the set unchanged.
 */
package com.midelor.util;

import android.net.ConnectivityManager;
import android.net.Network;

final class NetworkCallbackAdapter extends ConnectivityManager.NetworkCallback {

    final CallbackNetworkMonitor owner;

    NetworkCallbackAdapter(CallbackNetworkMonitor monitor) {
        owner = monitor;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        owner.networkIds.add(network.toString());
    }

    @Override
    public final void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);
        owner.networkIds.remove(network.toString());
    }

    @Override
    public final void onUnavailable() {
        super.onUnavailable();
    }
}
