/*
 * Lists trending words as plain text rows of the shared text-list card, each row showing a
 * HotWordInfo's word.
 */
package com.example.search.adapter;

import android.content.Context;

import com.example.search.model.HotWordInfo;

import java.util.List;

/** The hot words shown on the search screen. */
public class HotWordAdapter extends TextListAdapter<HotWordInfo> {
    public HotWordAdapter(Context context, List<HotWordInfo> words) {
        super(context, words);
    }

    @Override
    CharSequence text(HotWordInfo item) {
        return item.word;
    }
}
