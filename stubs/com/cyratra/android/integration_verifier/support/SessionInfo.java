// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the publisher and session a verification report names.
package com.cyratra.android.integration_verifier.support;

public class SessionInfo {
    private final String publisherId;
    private final String sessionId;

    public SessionInfo(String publisherId, String sessionId) {
        this.publisherId = publisherId;
        this.sessionId = sessionId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
