// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the permissions check (test id 2).
package com.cyratra.android.integration_verifier.testing.tests;

public class PermissionsVerificationTest extends BasicVerificationTest {

    public PermissionsVerificationTest() {
        super(2, true);
    }
}
