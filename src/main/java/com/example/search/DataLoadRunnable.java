package com.example.search;

/** Loads the sentence, hot words, top sites and news, each from its cache or its server. */
final class DataLoadRunnable implements Runnable {
    private final SearchActivity activity;

    DataLoadRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SearchActivity.loadSentence(activity);
        SearchActivity.loadHotWords(activity);
        SearchActivity.loadTopSites(activity);
        SearchActivity.loadNews(activity);
    }
}
