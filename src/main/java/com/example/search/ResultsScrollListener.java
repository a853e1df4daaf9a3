package com.example.search;

import com.example.search.view.OverScrollRecyclerView;

/** Scrolling the results puts the keyboard away; pulling down at their top brings it back. */
final class ResultsScrollListener implements OverScrollRecyclerView.ScrollListener {
    private final SearchActivity activity;
    private final float searchPadding;

    ResultsScrollListener(SearchActivity activity, float searchPadding) {
        this.activity = activity;
        this.searchPadding = searchPadding;
    }

    @Override
    public void onScrolled(int dy, boolean atTop) {
        if (dy > 0) {
            SearchActivity.hideKeyboard(activity);
        } else if (atTop && -dy > searchPadding) {
            SearchActivity.showKeyboard(activity);
        }
    }
}
