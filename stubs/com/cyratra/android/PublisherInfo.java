// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the publisher a feed is fetched for.
package com.cyratra.android;

public final class PublisherInfo {

    final String publisherId;

    public PublisherInfo(String publisherId) {
        this.publisherId = publisherId;
    }
}
