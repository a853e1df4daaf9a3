/*
 * Checks parts of the integration verifier directly: building requests, the tests manager's
 * registry and status report, the call-order tracker, and the report bundle a test creates.
 * Private fields and a private method are reached by reflection, and the global publisher info set
 * by the last test is cleared again at its end.
 */
package com.cyratra.android.integration_verifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cyratra.android.PublisherInfo;
import com.cyratra.android.Taboola;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.integration_verifier.requests.VerificationRequest;
import com.cyratra.android.integration_verifier.support.IntegrationVerifierException;
import com.cyratra.android.integration_verifier.testing.TestIdList;
import com.cyratra.android.integration_verifier.testing.TestsManager;
import com.cyratra.android.integration_verifier.testing.VerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.ManifestVerificationTest;
import com.cyratra.android.integration_verifier.testing.tests.callorder.MethodCallOrderTracker;
import com.welrovan.oreo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IntegrationVerifierTest {

    @Test
    public void requestsNeedTestsAndKeepTheirOrder() {
        // An empty id list and a null list both throw, so a request needs at least one test id.
        assertThrows(RuntimeException.class, () -> new VerificationRequest(new Bundle(), new TestIdList()));
        assertThrows(RuntimeException.class, () -> new VerificationRequest(new Bundle(), null));
        VerificationRequest request = new VerificationRequest(new Bundle(), new TestIdList(3, 1, 3));
        // Ids keep their given order and duplicates stay: 3, 1, 3 comes back as 3, 1, 3.
        assertEquals(Arrays.asList(3, 1, 3), request.getTests());
        // A request built only from a bundle and ids carries no context.
        assertNull(request.getContext());
    }

    @Test
    public void managerKeepsTheFirstTestOfAnIdAndReportsResultsLineByLine() throws Exception {
        TestsManager manager = new TestsManager(new NetworkManager());
        // A fresh manager already holds a ManifestVerificationTest under id 1.
        VerificationTest manifest = manager.getTest(1);
        assertTrue(manifest instanceof ManifestVerificationTest);
        Method add = TestsManager.class.getDeclaredMethod("addVerificationTest", VerificationTest.class);
        add.setAccessible(true);
        // The private addVerificationTest is called by reflection to register a second test with
        // id 1; getTest(1) still returns the first, so a later duplicate is ignored.
        add.invoke(manager, new ManifestVerificationTest());
        assertSame(manifest, manager.getTest(1));
        // An unknown id gives null rather than throwing.
        assertNull(manager.getTest(99));

        // The report joins lines with the platform line separator, so the expected text is built
        // with it too.
        String nl = System.getProperty("line.separator");
        // Integration type 2 appears in the report line as "Native".
        manager.logResult(2, manifest, "passed");
        assertEquals("Integration Status Report:" + nl
                        + "IntegrationType: Native | Name: ManifestVerificationTest | Result: passed." + nl,
                TestSupport.getField(TestSupport.getField(manager, "statusReport"), "reportBuilder").toString());
        // After resetReport only the header line is left.
        manager.resetReport();
        assertEquals("Integration Status Report:" + nl,
                TestSupport.getField(TestSupport.getField(manager, "statusReport"), "reportBuilder").toString());
    }

    @Test
    public void orderTrackerListsEachTypesCallsOnceAndRejectsUnknownTypes() {
        MethodCallOrderTracker tracker = new TestsManager(new NetworkManager()).getOrderTracker();
        tracker.rememberCall(2, "fetch");
        tracker.rememberCall(2, "fetch");
        tracker.rememberCall(2, "setPage");
        tracker.rememberCall(-1, "init");
        // Order matters here: getCalls(2) is null until hasCallsBeforeInit(2) has been asked,
        // after which it lists fetch once and then setPage, each with a leading " Method: ".
        assertNull(tracker.getCalls(2));
        assertTrue(tracker.hasCallsBeforeInit(2));
        assertEquals(" Method: fetch Method: setPage", tracker.getCalls(2));
        // A type with no recorded calls gives false and an empty string, not null.
        assertFalse(tracker.hasCallsBeforeInit(3));
        assertEquals("", tracker.getCalls(3));
        // Clearing type 2 leaves the call recorded under type -1 in place.
        tracker.clearCalls(2);
        assertFalse(tracker.hasCallsBeforeInit(2));
        assertTrue(tracker.hasCallsBeforeInit(-1));
        // Types 4 and 0 are rejected with IntegrationVerifierException instead of being treated as
        // empty.
        assertThrows(IntegrationVerifierException.class, () -> tracker.hasCallsBeforeInit(4));
        assertThrows(IntegrationVerifierException.class, () -> tracker.getCalls(0));
    }

    @Test
    public void reportBundleNamesTheTestAndTheSession() {
        Taboola.init(new PublisherInfo("pub-1"));
        Bundle report = new ManifestVerificationTest().createReportBundle("android", "manifest", "ok");
        assertEquals("pub-1", report.getString("publisher_id"));
        assertTrue(report.getBoolean("is_mandatory"));
        assertEquals("manifest", report.getString("test_name"));
        // Resets the static publisher info so later tests do not see "pub-1".
        TestSupport.setStatic(Taboola.class, "publisherInfo", null);
    }
}
