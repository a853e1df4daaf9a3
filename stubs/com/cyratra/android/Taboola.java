// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// init keeps the publisher; nothing is fetched. The SDK object holds the integration verifier of
// this session.
package com.cyratra.android;

import com.cyratra.android.integration_verifier.IntegrationVerifier;
import com.cyratra.android.integration_verifier.support.SessionInfo;

import java.util.UUID;

public final class Taboola {

    private static PublisherInfo publisherInfo;
    private static final TaboolaImpl impl = new TaboolaImpl();

    public static void init(PublisherInfo info) {
        publisherInfo = info;
    }

    public static TaboolaImpl getTaboolaImpl() {
        return impl;
    }

    public static final class TaboolaImpl {
        private final String sessionId = UUID.randomUUID().toString();

        public IntegrationVerifier getIntegrationVerifier() {
            return new IntegrationVerifier(new SessionInfo(
                    publisherInfo == null ? null : publisherInfo.publisherId, sessionId));
        }
    }
}
