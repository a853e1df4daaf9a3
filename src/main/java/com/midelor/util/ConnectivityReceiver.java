/*
 * Receives connectivity-change broadcasts for a BroadcastNetworkMonitor and sets its connected
 * flag from the active network. The flag becomes true only when an active network reports
 * isAvailable, and false when there is no active network. Other actions, or a missing
 * ConnectivityManager, leave the flag untouched.
 */
package com.midelor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

final class ConnectivityReceiver extends BroadcastReceiver {

    final BroadcastNetworkMonitor owner;

    ConnectivityReceiver(BroadcastNetworkMonitor monitor) {
        owner = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // TextUtils.equals also copes with an intent that has a null action.
        if (!TextUtils.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            owner.connected = networkInfo.isAvailable();
            return;
        } else {
            owner.connected = false;
            return;
        }
    }
}
