/*
 * Holds a row with a content widget. The constructor configures the widget, starts a fetch and
 * keeps the widget invisible until a listener callback reports the outcome. onTaboolaDidReceiveAd
 * shows the widget and hides the placeholder, while onTaboolaDidFailAd does the reverse and sets
 * lastRefresh to -1. refreshIfStale, when called, refreshes the widget once ten minutes have
 * passed since the last refresh, or at once after a failure.
 */
package com.welrovan.sidebar.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.R;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.listeners.TaboolaDetectAdEventsListener;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.util.HashMap;

public final class TaboolaHolder extends RecyclerView.ViewHolder implements TaboolaDetectAdEventsListener {

    private TaboolaWidget widget;
    /**
     * Milliseconds since the epoch of the last fetch or refresh; -1 marks a failed load.
     */
    private long lastRefresh;
    private View placeholder;

    public TaboolaHolder( View itemView) {
        super(itemView);

        ViewGroup parent = (ViewGroup) itemView;
        widget = parent.findViewById(R.id.aR);
        placeholder = itemView.findViewById(R.id.Z);

        if (widget != null) {
            widget.setPublisher("YOUR_PUBLISHER_ID")
                    .setPageType("homepage")
                    .setPageUrl("public-web-url-which-reflects-the-current-content")
                    .setPlacement("Below Homepage Thumbnails App")
                    .setMode("alternating-thumbnails-a")
                    .setTargetType("mix")
                    .setInterceptScroll(true);
            // The widget is made twice the display height: a display height of 1920 gives 3840.
            widget.getLayoutParams().height = SdkDetailsHelper.getDisplayHeight(widget.getContext()) * 2;
            HashMap<String, String> extraProperties = new HashMap<>();
            extraProperties.put("useOnlineTemplate", "true");

            widget.setExtraProperties(extraProperties);
            widget.fetchContent();
            widget.setVisibility(View.INVISIBLE);

            widget.setTaboolaDetectAdEventsListener(this);

        }

        this.lastRefresh = System.currentTimeMillis();
    }

    /**
     * REFRESHES THE WIDGET WHEN THE LAST REFRESH IS OLDER THAN TEN MINUTES
     */
    public void refreshIfStale() {
        if (widget != null) {

            long current = System.currentTimeMillis();
            long elapsed = current - lastRefresh;
            // 10 * 60 * 1000 is 600000 ms; only after that does a refresh run and restart the
            // timer.
            if (elapsed > 10 * 60 * 1000) { // after 10 minutes

                widget.refresh();
                lastRefresh = current;
            }
        }
    }

        @Override
        public void onTaboolaDidFailAd (String reason){
            //ad not received , show placeholder
            placeholder.setVisibility(View.VISIBLE);
            // With lastRefresh at -1, elapsed is the current time plus one, far past 600000, so
            // the next refreshIfStale call refreshes at once.
            lastRefresh = -1; // if the ad fails , ask for a refresh on next check

            if (widget != null)
                widget.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onTaboolaDidReceiveAd (TaboolaWidget taboolaWidget){
            // ad received , set the widget visible
            if (widget != null) {
                if (widget.getVisibility() != View.VISIBLE) {
                    widget.setVisibility(View.VISIBLE);
                }
                placeholder.setVisibility(View.GONE);
            }
        }
}
