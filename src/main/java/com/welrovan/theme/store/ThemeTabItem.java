/*
 * Draws one tab label for ThemeTab by inflating a layout that holds a TextView and setting it to
 * the given title. The label is restyled when the tab is selected. getId reports the tab index
 * passed to the three-argument constructor, which ThemeTab.addTab uses. The two layout-inflation
 * constructors leave the index at 0 and the title null.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrovan.theme.R;

public class ThemeTabItem extends FrameLayout {

    private Context context;
    private int tabIndex;
    private String title;
    private TextView label;

    public ThemeTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ThemeTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public ThemeTabItem(Context context, int tabIndex, String title) {
        super(context);
        this.context = context;
        this.tabIndex = tabIndex;
        this.title = title;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.M, this, true);
        label = (TextView) findViewById(R.id.ab);
        label.setText(title);
    }

    /**
     * Returns the tab index instead of any id set with setId.
     */
    @Override
    public int getId() {
        return tabIndex;
    }

    /**
     * A selected tab shows color R.color.theme_g at 16dp, and an unselected tab a fixed grey at
     * 15dp. Only the label's color and size change; the superclass method is not called.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            label.setTextColor(getResources().getColor(R.color.theme_g));
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            label.setTextColor(0xff6c6c6c);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }
}
