/*
 * Builds and owns the registry of verification tests keyed by each test's ID, together with one
 * call-order tracker and one status report. The constructor registers eleven tests in a fixed
 * order; the init-first test receives the same tracker instance that getOrderTracker returns, so
 * calls recorded through either side are shared. Two tests also get the network manager. Callers
 * look tests up by ID with getTest, add result lines with logResult and empty the report with
 * resetReport.
 */
package com.cyratra.android.integration_verifier.testing;

import android.os.Build;

import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.integration_verifier.support.IntegrationLogger;
import com.cyratra.android.integration_verifier.support.IntegrationTypeHelper;
import com.cyratra.android.integration_verifier.support.StatusReport;
import com.cyratra.android.integration_verifier.testing.tests.ApiKeyVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.AdvertisingIdVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.DeviceVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.InitCallVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.InitFirstVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.KibanaVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.LibrariesVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.ManifestVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.NetworkVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.PermissionsVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.ProguardVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.callorder.MethodCallOrderTracker;

import java.util.Hashtable;

public final class TestsManager {
    /**
     * Hashtable synchronizes each call and rejects null keys and values; IDs are boxed to Integer.
     */
    private Hashtable<Integer, VerificationTest> testsById;
    private MethodCallOrderTracker orderTracker = new MethodCallOrderTracker();
    private NetworkManager networkManager;
    private StatusReport statusReport = new StatusReport();

    public TestsManager(NetworkManager networkManager) {
        this.networkManager = networkManager;
        this.testsById = new Hashtable<>();
        // Order matters only when IDs repeat: the first test registered under an ID is kept and
        // later ones are logged but not stored.
        addVerificationTest(new ManifestVerificationTest());
        addVerificationTest(new PermissionsVerificationTest());
        addVerificationTest(new InitFirstVerificationTest(this.orderTracker));
        addVerificationTest(new ApiKeyVerificationTest(this.networkManager));
        addVerificationTest(new NetworkVerificationTest());
        addVerificationTest(new AdvertisingIdVerificationTest());
        addVerificationTest(new KibanaVerificationTest(this.networkManager));
        addVerificationTest(new LibrariesVerificationTest());
        addVerificationTest(new ProguardVerificationTest());
        addVerificationTest(new DeviceVerificationTest());
        addVerificationTest(new InitCallVerificationTest());
    }

    private void addVerificationTest(VerificationTest verificationTest) {
        IntegrationLogger.log("TestsManager | addVerificationTest() | New VerificationTest add request: " + verificationTest.getClass().getSimpleName());
        int testId = verificationTest.getTestId();
        // Hashtable.putIfAbsent is available from API 24 (N); on older devices the containsKey
        // check gives the same first-wins result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.testsById.putIfAbsent(testId, verificationTest);
        } else if (!this.testsById.containsKey(testId)) {
            this.testsById.put(testId, verificationTest);
        }
    }

    public final VerificationTest getTest(int testId) {
        // Returns null for an ID that was never registered.
        return this.testsById.get(testId);
    }

    public final MethodCallOrderTracker getOrderTracker() {
        return this.orderTracker;
    }

    public final void logResult(int integrationType, VerificationTest test, String result) {
        // With ManifestVerificationTest and result "passed" the line reads "IntegrationType:
        // (helper's type name) | Name: ManifestVerificationTest | Result: passed."; the fixed text
        // keeps the line non-empty, so appendLine's empty check cannot trip.
        this.statusReport.appendLine(String.format("IntegrationType: %s | Name: %s | Result: %s.", IntegrationTypeHelper.getName(integrationType), test.getClass().getSimpleName(), result));
    }

    public final void resetReport() {
        // Drops all logged results, leaving only the report header.
        this.statusReport.clear();
    }
}
