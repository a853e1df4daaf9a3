package com.example.search.utils;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that measures all its rows, so a list inside the scrolling card page shows in full height.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(int spanCount) {
        super(null, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
