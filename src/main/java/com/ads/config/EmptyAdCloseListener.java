/*
 * Implements the close callback with an empty body, so dismissal triggers nothing.
 */
package com.ads.config;

public class EmptyAdCloseListener implements AdCloseListener {
    @Override
    public void onAdClosed() {

    }
}
