/*
 * Places children on a fixed grid whose size setGridSize sets: addViewToCellLayout refuses
 * children whose cells fall outside it, onMeasure sizes each child to exactly its spanned cells,
 * and onLayout puts it at its first cell's corner. Cell sizes come from the measured size less
 * padding, split evenly.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of equal cells; each child covers the cells its LayoutParams name.
 */
public class CellLayout extends ViewGroup {

    private int mCountX = 1;
    private int mCountY = 1;

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    /**
     * Both counts must be positive, as cell sizes divide by them; requestLayout re-measures the
     * children against the new grid.
     */
    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        requestLayout();
    }

    /** Adds the child in its cells; false when they lie outside the grid. */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params, boolean markCells) {
        // With 4 columns, cellX 3 and cellHSpan 2 end at 5, past 4, so the child is refused;
        // overlap with other children is not checked.
        if (params.cellX < 0 || params.cellY < 0 || params.cellX + params.cellHSpan > mCountX
                || params.cellY + params.cellVSpan > mCountY) {
            return false;
        }
        // NO_ID leaves the child's own id in place.
        if (childId != View.NO_ID) {
            child.setId(childId);
        }
        addView(child, index, params);
        return true;
    }

    private int cellWidth() {
        // Integer division drops the remainder: width 1000 with padding 20 and 20 over 4 columns
        // gives 240 per cell.
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / mCountX;
    }

    private int cellHeight() {
        return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / mCountY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes regardless of their mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth() * lp.cellHSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight() * lp.cellVSpan, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Children touch with no gap; a child spanning 2 cells of width 240 is 480 wide from
            // its cell's left edge.
            int left = getPaddingLeft() + lp.cellX * cellWidth();
            int top = getPaddingTop() + lp.cellY * cellHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;
        /** The item may move when others are dropped around it. */
        public boolean canReorder = true;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            // MATCH_PARENT only fills the base class's fields; this layout sizes children from the
            // spans alone.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }
}
