package com.example.search;

/** Shows the first batch of the loaded hot words. */
final class HotWordsShowRunnable implements Runnable {
    private final SearchActivity activity;

    HotWordsShowRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rotateHotWords();
    }
}
