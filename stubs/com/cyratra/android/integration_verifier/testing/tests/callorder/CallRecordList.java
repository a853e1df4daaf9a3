// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the list of recorded API calls.
package com.cyratra.android.integration_verifier.testing.tests.callorder;

import java.util.ArrayList;

public class CallRecordList extends ArrayList<CallRecord> {
}
