// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// hears whether a feed widget received content. The stand-in cannot reach the feed's servers, so
// only onTaboolaDidFailAd is ever called (by TaboolaWidget, on the main looper).
package com.cyratra.android.listeners;

import com.cyratra.android.TaboolaWidget;

public interface TaboolaDetectAdEventsListener {

    void onTaboolaDidReceiveAd(TaboolaWidget taboolaWidget);

    void onTaboolaDidFailAd(String reason);
}
