/*
 * cache is the sentence text the caller passes in. On success, the body is written to OneWord.txt,
 * today's date is stored as downTime in yyyy-MM-dd form (the day only, not the time), and the
 * parsed sentence is shown on the UI thread.
 */
package com.example.search;

import android.text.TextUtils;

import com.example.search.utils.AppUtils;
import com.example.search.utils.HttpClient;
import com.example.search.utils.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Caches and shows the downloaded sentence and notes the day ("downTime"); offline, the old one. */
final class SentenceCallback implements HttpClient.Callback {
    private final SearchActivity activity;
    private final String cache;

    SentenceCallback(SearchActivity activity, String cache) {
        this.activity = activity;
        this.cache = cache;
    }

    @Override
    public void onSuccess(String body) {
        AppUtils.writeCache("OneWord.txt", body);
        activity.prefs.edit().putString("downTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).apply();
        activity.runOnUiThread(new SentenceShowRunnable(activity, JsonParser.parseSentence(body)));
    }

    @Override
    public void onFailure(IOException e) {
        // With no cached text, showEmptySentence is called; otherwise the cached text is parsed
        // and shown just as a download would be.
        if (TextUtils.isEmpty(cache)) {
            activity.showEmptySentence();
        } else {
            activity.runOnUiThread(new SentenceShowRunnable(activity, JsonParser.parseSentence(cache)));
        }
    }
}
