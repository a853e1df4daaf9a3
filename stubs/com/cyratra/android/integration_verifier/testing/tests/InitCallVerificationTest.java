// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the init call check (test id 11).
package com.cyratra.android.integration_verifier.testing.tests;

public class InitCallVerificationTest extends BasicVerificationTest {

    public InitCallVerificationTest() {
        super(11, true);
    }
}
