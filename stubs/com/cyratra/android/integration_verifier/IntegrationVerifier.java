// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the integration verifier: whether it logs, and the session it reports for.
package com.cyratra.android.integration_verifier;

import com.cyratra.android.integration_verifier.support.SessionInfo;

public class IntegrationVerifier {

    public static boolean enabled = false;

    private final SessionInfo sessionInfo;

    public IntegrationVerifier(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }
}
