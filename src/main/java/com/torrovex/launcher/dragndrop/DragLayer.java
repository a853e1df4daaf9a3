/*
 * Lays out children as a FrameLayout does, then moves each child whose DragLayer.LayoutParams has
 * customPosition set to its stored x and y.
 */
package com.torrovex.launcher.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The launcher's root view; children with a custom position sit at their own x and y.
 */
public class DragLayer extends FrameLayout {

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.customPosition) {
                    // lp.width and lp.height are used as pixel sizes here, so a custom-positioned
                    // child needs exact sizes, not MATCH_PARENT or WRAP_CONTENT; children with
                    // other layout params keep their frame placement.
                    child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
                }
            }
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
