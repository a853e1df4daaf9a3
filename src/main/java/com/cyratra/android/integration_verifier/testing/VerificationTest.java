/*
 * Base for each verification test: a fixed numeric ID, used as its registry key, and a mandatory
 * flag. Subclasses implement run, reporting progress through Callback, and createResult.
 * createReportBundle packs a test's outcome, the mandatory flag and the current session's
 * publisher and session IDs into one flat Bundle.
 */
package com.cyratra.android.integration_verifier.testing;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.Taboola;
import com.cyratra.android.integration_verifier.support.SessionInfo;
import com.cyratra.android.integration_verifier.testing.results.VerificationResult;

public abstract class VerificationTest {
    private int testId;
    private boolean mandatory;

    public interface Callback {
        void onStart();

        void onResult(boolean success);

        void onStop();
    }

    public abstract VerificationResult createResult(Bundle bundle);

    public abstract void run(Context context, Bundle bundle, Callback callback);

    public VerificationTest(int testId, boolean mandatory) {
        this.testId = testId;
        this.mandatory = mandatory;
    }

    public final int getTestId() {
        return this.testId;
    }

    public final Bundle createReportBundle(String sdkType, String testName, String testOutput) {
        // Session info is looked up through the static global entry point on every call rather
        // than stored in the test.
        SessionInfo sessionInfo = Taboola.getTaboolaImpl().getIntegrationVerifier().getSessionInfo();
        Bundle bundle = new Bundle();
        bundle.putString("sdk_type", sdkType);
        bundle.putString("test_name", testName);
        bundle.putBoolean("is_mandatory", this.mandatory);
        bundle.putString("test_output", testOutput);
        bundle.putString("publisher_id", sessionInfo.getPublisherId());
        bundle.putString("session_id", sessionInfo.getSessionId());
        return bundle;
    }

    public final boolean isMandatory() {
        return this.mandatory;
    }
}
