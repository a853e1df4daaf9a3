/*
 * Tracks connectivity on older platforms by registering a ConnectivityReceiver for the
 * connectivity-change broadcast. The receiver writes into the shared connected flag, which reads
 * true until the first broadcast arrives. onStop unregisters the same receiver instance that
 * onStart registered.
 */
package com.midelor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

final class BroadcastNetworkMonitor extends NetworkMonitor {
    boolean connected = true;
    private BroadcastReceiver receiver;

    BroadcastNetworkMonitor() {
        receiver = new ConnectivityReceiver(this);
    }

    @Override
    public final void onStart(Context context) {
        context.getApplicationContext();
        try {
            // Registration failures are printed and swallowed, so the connected flag simply keeps
            // its last value.
            context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onStop(Context context) {
        context.getApplicationContext();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed here.
            context.unregisterReceiver(receiver);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
