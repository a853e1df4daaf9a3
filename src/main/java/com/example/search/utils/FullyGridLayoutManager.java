package com.example.search.utils;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid made from its span count alone. It measures all its rows (auto-measure), so a list inside the
 * scrolling card page shows in full height.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(int spanCount) {
        super(null, spanCount);
    }
}
