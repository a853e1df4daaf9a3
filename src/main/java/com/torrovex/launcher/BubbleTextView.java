package com.torrovex.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An icon with its label, as the dock and the drawer show apps.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The all-apps button's icon, drawn above the label. */
    public void setAllAppsIcon(Drawable icon) {
        setCompoundDrawables(null, icon, null, null);
    }
}
