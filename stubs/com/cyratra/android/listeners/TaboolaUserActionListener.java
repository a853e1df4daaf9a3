// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// hears a user action on a feed item. The stand-in shows no items, so it is never called.
package com.cyratra.android.listeners;

public interface TaboolaUserActionListener {

    void clickedOnAction(int actionType, String data);
}
