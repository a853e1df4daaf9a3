// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the api key check (test id 4).
package com.cyratra.android.integration_verifier.testing.tests;

import com.cyratra.android.global_components.network.NetworkManager;

public class ApiKeyVerificationTest extends BasicVerificationTest {

    final NetworkManager networkManager;

    public ApiKeyVerificationTest(NetworkManager networkManager) {
        super(4, true);
        this.networkManager = networkManager;
    }
}
