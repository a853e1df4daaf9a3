// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the device check (test id 10).
package com.cyratra.android.integration_verifier.testing.tests;

public class DeviceVerificationTest extends BasicVerificationTest {

    public DeviceVerificationTest() {
        super(10, false);
    }
}
