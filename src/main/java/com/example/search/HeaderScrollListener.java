/*
 * Hides the keyboard when the scroll offset grows; an equal or smaller offset does nothing.
 */
package com.example.search;

import com.example.search.view.ObservableNestedScrollView;

/** Scrolling the cards down puts the keyboard away. */
final class HeaderScrollListener implements ObservableNestedScrollView.ScrollListener {
    private final SearchActivity activity;

    HeaderScrollListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int scrollY, int oldScrollY) {
        if (scrollY > oldScrollY) {
            SearchActivity.hideKeyboard(activity);
        }
    }
}
