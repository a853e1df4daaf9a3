// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the proguard check (test id 9).
package com.cyratra.android.integration_verifier.testing.tests;

public class ProguardVerificationTest extends BasicVerificationTest {

    public ProguardVerificationTest() {
        super(9, false);
    }
}
