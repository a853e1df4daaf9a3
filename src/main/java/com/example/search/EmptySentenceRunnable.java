package com.example.search;

import android.view.View;

/** Hides the sentence line when there is no sentence to show. */
final class EmptySentenceRunnable implements Runnable {
    private final SearchActivity activity;

    EmptySentenceRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sentenceView.setVisibility(View.GONE);
    }
}
