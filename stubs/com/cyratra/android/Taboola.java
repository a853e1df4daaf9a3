// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// init keeps the publisher; nothing is fetched.
package com.cyratra.android;

public final class Taboola {

    private static PublisherInfo publisherInfo;

    public static void init(PublisherInfo info) {
        publisherInfo = info;
    }
}
