/*
 * A single-choice list adapter over parallel arrays of sort order codes and their display names,
 * where the row whose code equals current is checked.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.welrovan.theme.R;

/** The sort orders, the current one checked. */
class SortOptionAdapter extends BaseAdapter {
    private final Context context;
    /**
     * getCount uses this length, so names needs one entry per order.
     */
    private final int[] orders;
    private final int current;
    private final String[] names;
    SortOptionAdapter(ThemeTabActivity activity, int[] orders, int current, String[] names) {
        this.context = activity;
        this.orders = orders;
        this.current = current;
        this.names = names;
    }
    public int getCount() { return orders.length; }
    /**
     * Returns the boxed order code, so a click handler can map a position to its code.
     */
    public Object getItem(int i) { return orders[i]; }
    public long getItemId(int i) { return i; }
    public View getView(int i, View view, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (view != null ? view : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(names[i]);
        // With orders {1,2,3} and current 2, only the second row is checked.
        row.setChecked(orders[i] == current);
        return row;
    }
}
