/*
 * On success, writes the body to HotWord.txt and saves hotword_time before showing it; on failure,
 * shows the cached file instead. Both paths parse on the UI thread into hotWordsSource, then call
 * rotateHotWords through HotWordsShowRunnable.
 */
package com.example.search;

import com.example.search.utils.AppUtils;
import com.example.search.utils.HttpClient;
import com.example.search.utils.JsonParser;

import java.io.IOException;

/** Caches, time-stamps and shows the downloaded hot words; offline, the cached ones. */
final class HotWordsCallback implements HttpClient.Callback {
    private final SearchActivity activity;

    HotWordsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        AppUtils.writeCache("HotWord.txt", body);
        activity.saveTimestamp("hotword_time");
        show(body);
    }

    @Override
    public void onFailure(IOException e) {
        show(AppUtils.readCache("HotWord.txt"));
    }

    private void show(String json) {
        activity.runOnUiThread(() -> {
            activity.hotWordsSource = JsonParser.parseHotWords(json);
            new HotWordsShowRunnable(activity).run();
        });
    }
}
