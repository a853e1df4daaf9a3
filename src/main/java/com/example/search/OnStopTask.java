package com.example.search;

import android.preference.PreferenceManager;

/** Keeps the hot-word position, so the next visit goes on with the next batch. */
final class OnStopTask implements Runnable {
    private final SearchActivity activity;

    OnStopTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("count_hotwords", activity.hotWordIndex).apply();
    }
}
