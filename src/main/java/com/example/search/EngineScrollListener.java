package com.example.search;

import com.example.search.view.ObservableNestedScrollView;

/** Fades the engine button out while the cards scroll under the search bar. */
final class EngineScrollListener implements ObservableNestedScrollView.ScrollListener {
    private final SearchActivity activity;
    private final float searchPadding;

    EngineScrollListener(SearchActivity activity, float searchPadding) {
        this.activity = activity;
        this.searchPadding = searchPadding;
    }

    @Override
    public void onScrollChanged(int scrollY, int oldScrollY) {
        activity.searchGoButton.setAlpha(searchPadding <= 0 ? 1 : Math.max(0, 1 - scrollY / searchPadding));
    }
}
