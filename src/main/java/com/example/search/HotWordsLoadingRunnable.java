package com.example.search;

import android.view.View;

/** Spins the hot-word icon in place of the refresh button while the hot words load. */
final class HotWordsLoadingRunnable implements Runnable {
    private final SearchActivity activity;

    HotWordsLoadingRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshButton.setVisibility(View.GONE);
        activity.hotWordIcon.setVisibility(View.VISIBLE);
        activity.hotWordRotator.start();
    }
}
