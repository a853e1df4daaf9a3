package com.example.search.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/** The scrolling card page; tells its listeners how far it has scrolled. */
public class ObservableNestedScrollView extends NestedScrollView {
    public interface ScrollListener {
        void onScrollChanged(int scrollY, int oldScrollY);
    }

    private final List<ScrollListener> listeners = new ArrayList<>();

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The space above the cards that the search bar takes. */
    public float getSearchPadding() {
        return getPaddingTop();
    }

    public void addScrollListener(ScrollListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ScrollListener listener : listeners) {
            listener.onScrollChanged(t, oldt);
        }
    }
}
