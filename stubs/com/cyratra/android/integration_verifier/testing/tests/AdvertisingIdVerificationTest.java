// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the advertising id check (test id 6).
package com.cyratra.android.integration_verifier.testing.tests;

public class AdvertisingIdVerificationTest extends BasicVerificationTest {

    public AdvertisingIdVerificationTest() {
        super(6, false);
    }
}
