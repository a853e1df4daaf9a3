/*
 * Base for connectivity monitors; the defaults do nothing and report connected.
 */
package com.da.config.core;

import android.content.Context;

public abstract class NetworkMonitor {
    void start(Context context) {
    }
    boolean isConnected() {
        return true;
    }
}
