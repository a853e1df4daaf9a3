/*
 * Passes a verification-failure Bundle to the network manager's report handler, with a listener
 * that only logs how the HTTP request ended.
 */
package com.cyratra.android.integration_verifier.kibana;

import android.os.Bundle;

import com.cyratra.android.global_components.network.NetworkManager;

public final class KibanaReporter {
    private NetworkManager networkManager;

    public KibanaReporter(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    /**
     * Nothing is returned or thrown back to the caller; the request's outcome reaches only the
     * listener's log line.
     */
    public final void sendReport(Bundle bundle) {
        networkManager.getKibanaHandler().sendVerificationFailedKibanaReport(bundle, new KibanaResponseListener(this));
    }
}
