// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the init first check (test id 3).
package com.cyratra.android.integration_verifier.testing.tests;

import com.cyratra.android.integration_verifier.testing.tests.callorder.MethodCallOrderTracker;

public class InitFirstVerificationTest extends BasicVerificationTest {

    final MethodCallOrderTracker methodCallOrderTracker;

    public InitFirstVerificationTest(MethodCallOrderTracker methodCallOrderTracker) {
        super(3, true);
        this.methodCallOrderTracker = methodCallOrderTracker;
    }
}
