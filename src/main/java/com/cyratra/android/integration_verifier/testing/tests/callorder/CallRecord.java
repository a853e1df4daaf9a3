/*
 * Pairs an integration type with a method name so the tracker can skip repeated calls; equality
 * compares both fields.
 */
package com.cyratra.android.integration_verifier.testing.tests.callorder;

public final class CallRecord {
    int integrationType;
    String methodName;

    public CallRecord(int integrationType, String methodName) {
        this.integrationType = integrationType;
        this.methodName = methodName;
    }

    @Override
    public final boolean equals(Object obj) {
        CallRecord callRecord = (CallRecord) obj;
        // Content equality is what lets the tracker's contains and removeAll treat two records of
        // the same type and method as one.
        return this.methodName.equals(callRecord.methodName) && this.integrationType == callRecord.integrationType;
    }
}
