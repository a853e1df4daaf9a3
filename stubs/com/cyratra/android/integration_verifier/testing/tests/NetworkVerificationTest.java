// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the network check (test id 5).
package com.cyratra.android.integration_verifier.testing.tests;

public class NetworkVerificationTest extends BasicVerificationTest {

    public NetworkVerificationTest() {
        super(5, true);
    }
}
