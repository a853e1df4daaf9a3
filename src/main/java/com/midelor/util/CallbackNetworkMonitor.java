/*
 * Tracks connectivity on API 21 and later by registering a NetworkCallbackAdapter for a
 * NetworkRequest built with no added criteria. The adapter adds each available network's string
 * form to networkIds and removes it when the network is lost, so a non-empty set means at least
 * one network is up. onStop unregisters the same callback object created in the constructor.
 */
package com.midelor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import java.util.HashSet;

final class CallbackNetworkMonitor extends NetworkMonitor {

    private ConnectivityManager.NetworkCallback callback;
    /**
     * Holds Network.toString() values; because it is a set, a repeated onAvailable for the same
     * network keeps a single entry.
     */
    HashSet<String> networkIds;

    CallbackNetworkMonitor() {
        networkIds = new HashSet<>();
        callback = new NetworkCallbackAdapter(this);
    }

    @Override
    public final void onStart(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback((new NetworkRequest.Builder()).build(), callback);
        }
    }

    @Override
    public final void onStop(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
        if (connectivityManager != null)
            try {
                // Unregistering a callback that was never registered throws; that is swallowed, so
                // stop may run without a matching start.
                connectivityManager.unregisterNetworkCallback(callback);
                return;
            } catch (Exception exception) {
                return;
            }
        return;
    }
}
