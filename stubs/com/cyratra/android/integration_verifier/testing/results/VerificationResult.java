// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the outcome of one verification test.
package com.cyratra.android.integration_verifier.testing.results;

import android.os.Bundle;

public class VerificationResult {
    public final String testName;
    public final Bundle output;

    public VerificationResult(String testName, Bundle output) {
        this.testName = testName;
        this.output = output;
    }
}
