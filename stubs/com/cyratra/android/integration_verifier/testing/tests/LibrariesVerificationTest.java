// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the libraries check (test id 8).
package com.cyratra.android.integration_verifier.testing.tests;

public class LibrariesVerificationTest extends BasicVerificationTest {

    public LibrariesVerificationTest() {
        super(8, true);
    }
}
