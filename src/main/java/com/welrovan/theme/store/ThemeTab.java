/*
 * Lays out ThemeTabItem children in a horizontal row, one per addTab call, with at most one shown
 * as selected. On API 17 and later the layout direction is forced to left-to-right, so the first
 * tab stays on the left in right-to-left locales.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovan.theme.R;

public class ThemeTab extends LinearLayout {

    private Context context;

    public ThemeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Selection goes by child position, not by the id passed to addTab, and every other child is
     * deselected.
     */
    public final void setSelectedIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            if (i == index)
                item.setSelected(true);
            else
                item.setSelected(false);
        }
    }

    public final void addTab(int id, String title, RippleView.OnRippleClickListener listener) {
        // The click listener is set on the RippleView inside the item's layout, not on the item
        // itself.
        ThemeTabItem item = new ThemeTabItem(context, id, title);
        ((RippleView) item.findViewById(R.id.an))
                .setListener(listener);
        addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
