package com.example.search;

import android.text.TextUtils;
import android.view.View;

import com.example.search.model.SentenceInfo;

/** Shows the sentence of the day with its author, or hides the line when it is empty. */
final class SentenceShowRunnable implements Runnable {
    private final SearchActivity activity;
    private final SentenceInfo sentence;

    SentenceShowRunnable(SearchActivity activity, SentenceInfo sentence) {
        this.activity = activity;
        this.sentence = sentence;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(sentence.text)) {
            activity.showEmptySentence();
            return;
        }
        activity.sentenceView.setText(TextUtils.isEmpty(sentence.author) ? sentence.text
                : sentence.text + " — " + sentence.author);
        activity.sentenceView.setVisibility(View.VISIBLE);
    }
}
