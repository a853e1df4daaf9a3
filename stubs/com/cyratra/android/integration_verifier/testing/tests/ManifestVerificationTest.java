// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the manifest check (test id 1).
package com.cyratra.android.integration_verifier.testing.tests;

public class ManifestVerificationTest extends BasicVerificationTest {

    public ManifestVerificationTest() {
        super(1, true);
    }
}
