// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the kibana check (test id 7).
package com.cyratra.android.integration_verifier.testing.tests;

import com.cyratra.android.global_components.network.NetworkManager;

public class KibanaVerificationTest extends BasicVerificationTest {

    final NetworkManager networkManager;

    public KibanaVerificationTest(NetworkManager networkManager) {
        super(7, false);
        this.networkManager = networkManager;
    }
}
