package com.welrovan.sidebar;

import android.content.Context;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by label the way the user's language sorts words; apps without a label go last.
 */
final class AppNameComparator implements Comparator<AppItem> {
    private final Collator collator;

    AppNameComparator(Context context) {
        collator = Collator.getInstance(context.getResources().getConfiguration().locale);
    }

    @Override
    public int compare(AppItem first, AppItem second) {
        if (first.title == null || second.title == null) {
            return first.title == null ? (second.title == null ? 0 : 1) : -1;
        }
        return collator.compare(first.title, second.title);
    }
}
