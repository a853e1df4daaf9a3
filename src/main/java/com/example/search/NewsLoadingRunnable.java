package com.example.search;

import android.view.View;

/** Spins the news icon while the news loads. */
final class NewsLoadingRunnable implements Runnable {
    private final SearchActivity activity;

    NewsLoadingRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshIcon.setVisibility(View.VISIBLE);
        activity.newsRotator.start();
    }
}
