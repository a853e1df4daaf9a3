/*
 * Callback a slot invokes after its full-screen ad is dismissed.
 */
package com.ads.config;

public interface AdCloseListener {
    void onAdClosed();
}
