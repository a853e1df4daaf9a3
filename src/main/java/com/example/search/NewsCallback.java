/*
 * onSuccess writes the body to News.txt, saves news_time and parses it off the UI thread, filtered
 * by the country in activity.requestBundle. On the UI thread it then replaces newsList and the
 * adapter's data and stops the spinner.
 */
package com.example.search;

import android.view.View;

import com.example.search.model.NewsInfo;
import com.example.search.utils.AppUtils;
import com.example.search.utils.HttpClient;
import com.example.search.utils.JsonParser;

import java.io.IOException;
import java.util.List;

/** Caches, time-stamps and shows the downloaded news, and stops the news spinner. */
final class NewsCallback implements HttpClient.Callback {
    private final SearchActivity activity;

    NewsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        AppUtils.writeCache("News.txt", body);
        activity.saveTimestamp("news_time");
        List<NewsInfo> news = JsonParser.parseNews(body, activity.requestBundle.getString("country"));
        activity.runOnUiThread(() -> {
            activity.newsList = news;
            activity.newsAdapter.setData(news);
            activity.newsAdapter.notifyDataSetChanged();
            stopSpinner();
        });
    }

    @Override
    public void onFailure(IOException e) {
        // On failure only the spinner stops; the news already shown stays.
        activity.runOnUiThread(this::stopSpinner);
    }

    private void stopSpinner() {
        activity.newsRotator.cancel();
        activity.refreshIcon.setVisibility(View.GONE);
    }
}
