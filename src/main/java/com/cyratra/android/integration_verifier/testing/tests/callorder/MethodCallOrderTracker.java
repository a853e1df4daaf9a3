/*
 * Records which API methods were called for each integration type, once per distinct type and name
 * pair, and scans them on demand. rememberCall adds records; hasCallsBeforeInit joins one type's
 * names into a string cached in a per-type field, and getCalls returns that cached string, so it
 * is null for a type until that type is scanned. clearCalls removes one type's records without
 * touching the cached strings. All four public methods lock on the tracker, so recording and
 * scanning may come from different threads.
 */
package com.cyratra.android.integration_verifier.testing.tests.callorder;

import com.cyratra.android.integration_verifier.support.IntegrationLogger;
import com.cyratra.android.integration_verifier.support.IntegrationTypeHelper;
import com.cyratra.android.integration_verifier.support.IntegrationVerifierException;

import java.util.ArrayList;
import java.util.Iterator;

public final class MethodCallOrderTracker {
    private CallRecordList calls = new CallRecordList();
    /**
     * These four fields cache the last scan result for types 1, 2, 3 and -1, and are null until
     * that type is first scanned.
     */
    private String type1Methods;
    private String type2Methods;
    private String type3Methods;
    private String untypedMethods;

    public final void rememberCall(int integrationType, String methodName) {
        synchronized (this) {
            IntegrationLogger.log("InitFirstVerificationTest | MethodCallOrderTracker | rememberNonInitApiMethodCall() | integrationType = "
                    + IntegrationTypeHelper.getName(integrationType) + ", methodName = " + methodName);
            CallRecord callRecord = new CallRecord(integrationType, methodName);
            // A repeat of the same type and method is skipped, so the record from the first call
            // keeps its place.
            if (!this.calls.contains(callRecord)) {
                this.calls.add(callRecord);
            }
        }
    }

    /**
     * Scans the type's records, stores their names in that type's field for getCalls, and
     * returns whether any were found. For example, calls foo then bar for type 2 store " Method:
     * foo Method: bar". An unknown type throws only after the scan.
     */
    public final synchronized boolean hasCallsBeforeInit(int integrationType) {
        String typeName = IntegrationTypeHelper.getName(integrationType);
        IntegrationLogger.log("InitFirstVerificationTest | MethodCallOrderTracker | wasAnyMethodCalledBeforeInit() | Scan start! integrationType = ".concat(String.valueOf(typeName)));
        StringBuilder sb = new StringBuilder();
        Iterator<CallRecord> it = this.calls.iterator();
        while (true) {
            if (it.hasNext()) {
                CallRecord next = it.next();
                if (next.integrationType == integrationType) {
                    IntegrationLogger.log("InitFirstVerificationTest | MethodCallOrderTracker | wasAnyMethodCalledBeforeInit() | On init scan found: " + next.methodName + ", integrationType = " + typeName);
                    sb.append(" Method: ");
                    sb.append(next.methodName);
                }
            } else {
                break;
            }
        }
        // Type -1 is stored as untyped and types 1 to 3 in their own fields.
        if (integrationType != -1) {
            if (integrationType == 1) {
                this.type1Methods = sb.toString();
            } else if (integrationType == 2) {
                this.type2Methods = sb.toString();
            } else if (integrationType != 3) {
                throw new IntegrationVerifierException("InitFirstVerificationTest | MethodCallOrderTracker | wasAnyMethodCalledBeforeInit() | integrationType unknown.");
            } else {
                this.type3Methods = sb.toString();
            }
        } else {
            this.untypedMethods = sb.toString();
        }
        // Each match appends non-empty text, so a non-zero length means at least one record of
        // this type; with no match the cache is overwritten with an empty string.
        if (sb.length() > 0) {
            return true;
        }
        return false;
    }

    public final synchronized String getCalls(int integrationType) {
        String str;
        // Reads only the cache without rescanning, so records added since the last
        // hasCallsBeforeInit are not reflected.
        if (integrationType != -1) {
            if (integrationType == 1) {
                str = this.type1Methods;
            } else if (integrationType == 2) {
                str = this.type2Methods;
            } else if (integrationType != 3) {
                throw new IntegrationVerifierException("InitFirstVerificationTest | MethodCallOrderTracker | rememberNonInitApiMethodCall() | integrationType unknown.");
            } else {
                str = this.type3Methods;
            }
        } else {
            str = this.untypedMethods;
        }
        return str;
    }

    public final synchronized void clearCalls(int integrationType) {
        // This type's records are collected first, then removed in one removeAll; the cached
        // string from the last scan stays as it was.
        ArrayList<CallRecord> arrayList = new ArrayList<>();
        Iterator<CallRecord> it = this.calls.iterator();
        while (it.hasNext()) {
            CallRecord next = it.next();
            if (next.integrationType == integrationType) {
                arrayList.add(next);
            }
        }
        this.calls.removeAll(arrayList);
    }
}
