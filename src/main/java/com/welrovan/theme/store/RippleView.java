/*
 * A FrameLayout whose foreground is the theme's selectable-item drawable and whose clicks go to
 * one listener set through setListener.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/** A touch area with the platform's ripple that reports clicks to its listener. */
public class RippleView extends FrameLayout {

    public interface OnRippleClickListener {
        void onRippleClick(RippleView view);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        // If the theme cannot resolve the attribute, no foreground is set and clicks still work
        // without a ripple.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            setForeground(context.getDrawable(value.resourceId));
        }
    }

    public void setListener(OnRippleClickListener listener) {
        // This replaces any earlier click listener; the callback receives this RippleView.
        setOnClickListener(v -> listener.onRippleClick(this));
    }
}
