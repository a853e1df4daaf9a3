// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the common part of the SDK's verification tests: each check passes at once and names itself in
// its result.
package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.integration_verifier.testing.VerificationTest;
import com.cyratra.android.integration_verifier.testing.results.VerificationResult;

abstract class BasicVerificationTest extends VerificationTest {

    BasicVerificationTest(int testId, boolean mandatory) {
        super(testId, mandatory);
    }

    @Override
    public VerificationResult createResult(Bundle bundle) {
        return new VerificationResult(getClass().getSimpleName(), bundle);
    }

    @Override
    public void run(Context context, Bundle bundle, Callback callback) {
        callback.onStart();
        callback.onResult(true);
        callback.onStop();
    }
}
