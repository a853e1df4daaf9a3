// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the feed view. It keeps what it is set up with and draws nothing. fetchContent (and refresh) cannot
// reach the feed's servers, so it reports a failure: on the main looper, every registered
// GlobalNotificationReceiver's listener gets taboolaDidFailAd(this, FETCH_FAILED_REASON), and the
// widget's TaboolaDetectAdEventsListener, if set by then, gets onTaboolaDidFailAd(FETCH_FAILED_REASON).
package com.cyratra.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyratra.android.globalNotifications.GlobalNotificationReceiver;
import com.cyratra.android.listeners.TaboolaDetectAdEventsListener;
import com.cyratra.android.listeners.TaboolaUserActionListener;

import java.util.HashMap;

public class TaboolaWidget extends FrameLayout {

    /** The reason a fetch reports. */
    public static final String FETCH_FAILED_REASON = "Feed servers unreachable";

    private String publisher;
    private String pageType;
    private String pageUrl;
    private String placement;
    private String mode;
    private String targetType;
    private boolean interceptScroll;
    private final HashMap<String, String> extraProperties = new HashMap<>();
    private TaboolaUserActionListener userActionListener;
    private TaboolaDetectAdEventsListener detectAdEventsListener;

    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaboolaWidget setPublisher(String publisher) {
        this.publisher = publisher;
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        this.targetType = targetType;
        return this;
    }

    public void setInterceptScroll(boolean interceptScroll) {
        this.interceptScroll = interceptScroll;
    }

    public void setExtraProperties(HashMap<String, String> extraProperties) {
        this.extraProperties.putAll(extraProperties);
    }

    public void setTaboolaUserActionListener(TaboolaUserActionListener listener) {
        this.userActionListener = listener;
    }

    public void setTaboolaDetectAdEventsListener(TaboolaDetectAdEventsListener listener) {
        this.detectAdEventsListener = listener;
    }

    public void fetchContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GlobalNotificationReceiver.notifyDidFailAd(this, FETCH_FAILED_REASON);
            if (detectAdEventsListener != null) {
                detectAdEventsListener.onTaboolaDidFailAd(FETCH_FAILED_REASON);
            }
        });
    }

    /** Fetches the content again. */
    public void refresh() {
        fetchContent();
    }
}
