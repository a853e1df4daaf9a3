/*
 * Holds the inputs for one verification run: an optional Context, an argument Bundle and the IDs
 * of the tests to run. The constructor rejects a missing or empty test list, so a constructed
 * request starts with at least one test ID.
 */
package com.cyratra.android.integration_verifier.requests;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.integration_verifier.testing.TestIdList;

import java.util.ArrayList;

public final class VerificationRequest {
    private Context context;
    private Bundle bundle;
    private TestIdList tests;

    public VerificationRequest(Context context, Bundle bundle, TestIdList testIdList) {
        // A null or empty list throws before any field is set; context and bundle may both be
        // null.
        if (testIdList != null && !testIdList.isEmpty()) {
            this.context = context;
            this.bundle = bundle;
            this.tests = testIdList;
            return;
        }
        throw new RuntimeException("VerificationRequests must have tests assigned to them.");
    }

    public VerificationRequest(Bundle bundle, TestIdList testIdList) {
        this(null, bundle, testIdList);
    }

    public final Context getContext() {
        return this.context;
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    /**
     * Returns the TestIdList's own list, not a copy, so changes made through it show in this
     * request.
     */
    public final ArrayList<Integer> getTests() {
        return this.tests.getTestIds();
    }
}
