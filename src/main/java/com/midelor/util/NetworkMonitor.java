package com.midelor.util;

import android.content.Context;

/**
 * Watches network connectivity; subclasses register and unregister with the system.
 */
public abstract class NetworkMonitor {

    void onStart(Context context) {
    }

    void onStop(Context context) {
    }
}
