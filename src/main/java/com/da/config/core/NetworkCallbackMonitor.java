/*
 * Tracks connectivity through a ConnectivityManager network callback and reports online while the
 * callback's set holds at least one network.
 */
package com.da.config.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import java.util.HashSet;

final class NetworkCallbackMonitor extends NetworkMonitor {
    private ConnectivityManager.NetworkCallback callback = new ConnectivityCallback(this);
    HashSet<String> activeNetworks = new HashSet();

    public final void start(Context context) {
        context = context.getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
        if (manager != null) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest request = builder.build();
            manager.registerNetworkCallback(request, this.callback);
        }
    }

    public final boolean isConnected() {
        // The set is empty until the first onAvailable arrives, so right after start this can
        // report offline.
        return this.activeNetworks.size() > 0;
    }
}
