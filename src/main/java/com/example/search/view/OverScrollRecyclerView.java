package com.example.search.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The results list; tells its listener about each scroll step and a pull past its top. */
public class OverScrollRecyclerView extends RecyclerView {
    public interface ScrollListener {
        void onScrolled(int dy, boolean atTop);
    }

    private ScrollListener scrollListener;

    public OverScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollListener != null) {
            scrollListener.onScrolled(dy, !canScrollVertically(-1));
        }
    }
}
