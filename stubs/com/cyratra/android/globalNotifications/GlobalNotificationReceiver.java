// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the receiver of the feed's notifications. registerReceiver(Context) puts it on the in-process list
// that TaboolaWidget notifies (on the main looper); its listener, if one is registered, hears them.
package com.cyratra.android.globalNotifications;

import android.content.Context;

import com.cyratra.android.TaboolaWidget;

import java.util.ArrayList;
import java.util.List;

public class GlobalNotificationReceiver {

    public interface OnGlobalNotificationsListener {

        void taboolaDidReceiveAd(TaboolaWidget taboolaWidget);

        void taboolaDidFailAd(TaboolaWidget taboolaWidget, String reason);

        void taboolaItemDidClick(TaboolaWidget taboolaWidget);

        void taboolaViewResized(TaboolaWidget taboolaWidget, int height);
    }

    private static final List<GlobalNotificationReceiver> registered = new ArrayList<>();

    private OnGlobalNotificationsListener listener;

    public void registerNotificationsListener(OnGlobalNotificationsListener listener) {
        this.listener = listener;
    }

    public void unregisterNotificationsListener() {
        this.listener = null;
    }

    public void registerReceiver(Context context) {
        if (!registered.contains(this)) {
            registered.add(this);
        }
    }

    public void unregisterReceiver(Context context) {
        registered.remove(this);
    }

    /** Called by TaboolaWidget on the main looper when a fetch fails. */
    public static void notifyDidFailAd(TaboolaWidget widget, String reason) {
        for (GlobalNotificationReceiver receiver : new ArrayList<>(registered)) {
            if (receiver.listener != null) {
                receiver.listener.taboolaDidFailAd(widget, reason);
            }
        }
    }
}
