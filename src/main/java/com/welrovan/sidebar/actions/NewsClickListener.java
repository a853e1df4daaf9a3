/*
 * Opens the tapped news item's URL through DeviceFlags.openUrl and then logs a news-click
 * analytics event.
 */
package com.welrovan.sidebar.actions;

import android.view.View;

import com.welrovan.sidebar.NewsItem;
import com.umeng.analytics.MobclickAgent;
import com.welrovan.sidebar.utils.DeviceFlags;

final class NewsClickListener implements View.OnClickListener {
    final SidebarAdapter adapter;
    final NewsItem newsItem;

    NewsClickListener(SidebarAdapter adapter, NewsItem newsItem) {
        this.adapter = adapter;
        this.newsItem = newsItem;
    }

    @Override
    public final void onClick(View view) {
        // The item is fixed when the listener is built, so each bound row needs its own listener
        // instance.
        String url = this.newsItem.getUrl();
        DeviceFlags.openUrl(adapter.context, url);
        MobclickAgent.onEvent(adapter.context, "sidebar_click_news");
    }
}
