package com.welrovan.select.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Arranges children in a grid of equal cells, using the column and row in each child's
 * LayoutParams; pixel positions are worked out while measuring and applied in onLayout.
 */
class PageLayout: ViewGroup {
    /**
     * Default cell size in pixels, kept when setCellSize receives a non-positive value.
     */
    private var cellWidth = 200
    private var cellHeight = 250
    private var horizontalGap = 0
    private var verticalGap = 0

    /**
     * Both stay zero until setCellSize runs; with zero columns, the grid width used for centering
     * and AT_MOST sizing is just the padding minus one gap.
     */
    private var columns = 0
    private var rows = 0

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attribs: AttributeSet) : super(context,attribs) {
    }

    constructor(context: Context, attribs: AttributeSet, defStyle: Int) : super(context, attribs, defStyle) {
    }

    fun setCellSize(width: Int,height: Int){
        // The grid is set to 4 columns by 5 rows here whatever size is passed.
        columns = 4
        rows = 5

        // A zero or negative size leaves the previous cell size in place; requestLayout below
        // re-runs measuring, which recomputes every child's bounds.
        if (width > 0) cellWidth = width
        if (height > 0) cellHeight = height

        requestLayout()
    }

    /**
     * Holds a child's cell and the bounds that measureCell fills in; PageLayout casts every
     * child's params to this type, so params of another type throw ClassCastException.
     */
    class LayoutParams : ViewGroup.MarginLayoutParams{
        /**
         * Column of this view.
         */
        private var column = 0

        /**
         * Row of this view.
         */
        private var row = 0

        /**
         * The absolute X position of this view on the card layout.
         */
        private var x = 0

        /**
         * The absolute Y position of this view on the card layout.
         */
        private var y = 0

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        }

        /**
         * FILL_PARENT is only a starting value; measureCell overwrites width and height with the
         * cell size minus margins.
         */
        constructor() : super(FILL_PARENT,FILL_PARENT){
        }

        constructor(column: Int,row: Int) : super(FILL_PARENT,FILL_PARENT) {
            this.column = column
            this.row = row
        }

        fun getX(): Int{
            return x
        }

        fun getY(): Int{
            return y
        }

        fun measureCell(
            cellWidth: Int,
            cellHeight: Int,
            cellGapX: Int,
            cellGapY: Int,
            hStartPadding: Int,
            vStartPadding: Int
        ){
            // Spans are fixed at one cell, so the gap terms below come out as zero.
            val cellHorizontalSpan = 1
            val cellVerticalSpan = 1

            // Margins come out of the cell, e.g. a 200 px cell with 10 px left and right margins
            // gives a 180 px wide child.
            width = cellWidth * cellHorizontalSpan + ((cellHorizontalSpan - 1) * cellGapX) - leftMargin - rightMargin
            height = cellHeight * cellVerticalSpan + ((cellVerticalSpan - 1) * cellGapY) - topMargin - bottomMargin

            //Update x and y positions
            x = hStartPadding + column * (cellWidth + cellGapX) + leftMargin
            // Example: left padding 8, column 2, cell 200, gap 0, left margin 10 gives x = 8 + 400
            // + 10 = 418; y follows the same rule with rows.
            y = vStartPadding + row * (cellHeight + cellGapY) + topMargin
        }

        /**
         * Prints the cell as "(column, row)", e.g. "(2, 3)".
         */
        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("(")
            sb.append(column)
            sb.append(", ")
            sb.append(row)
            sb.append(")")
            return sb.toString()
        }
    }

    override fun onLayout(changed: Boolean, start: Int, top: Int, end: Int, bottom: Int) {
        val count = childCount
        // Example: 4 columns of 200 px, no gaps or padding, gives 800; in a 1000 px view hOffset
        // is (1000 - 800) / 2 = 100, and it turns negative when the grid is wider than the view.
        val totalWidth = (paddingLeft + paddingRight + columns * (cellWidth + horizontalGap)
                - horizontalGap)
        // Center the grid horizontally
        val hOffset = (measuredWidth - totalWidth) / 2

        for (i in 0 until count){
            val child = getChildAt(i)
            // GONE children are skipped here but still measured in onMeasure; only the horizontal
            // position is centered, rows start at the top padding.
            if (child.visibility != GONE) {
                val lp =
                    child.layoutParams as LayoutParams
                child.layout(
                    lp.getX() + hOffset,
                    lp.getY(),
                    lp.getX() + hOffset + lp.width,
                    lp.getY() + lp.height
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        // Cell sizes are fixed, so an unbounded spec cannot be resolved and is rejected.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions")
        }
        val mHStartPadding = paddingLeft
        val mHEndPadding = paddingRight
        val mVStartPadding = paddingTop
        val mVEndPadding = paddingBottom
        // AT_MOST shrinks to the grid's own size when that is smaller; EXACTLY keeps the given
        // size.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            widthSpecSize = minOf(widthSpecSize, (mHStartPadding + mHEndPadding
                    + (cellWidth * columns)) + ((columns - 1) * horizontalGap))
        }
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            heightSpecSize = minOf(heightSpecSize, (mVStartPadding + mVEndPadding
                    + (cellHeight * rows)) + ((rows - 1) * verticalGap))
        }
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            var lp =
                child.layoutParams as LayoutParams
            // This stores the x and y that onLayout reads, so it must run before layout; the child
            // is then forced to exactly its cell size minus margins.
            lp.measureCell(cellWidth,cellHeight,horizontalGap,verticalGap,mHStartPadding,mVStartPadding)
            child.measure(
                MeasureSpec.makeMeasureSpec(
                    lp.width,
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                    lp.height,
                    MeasureSpec.EXACTLY
                )
            )
        }
        // Reports the spec size, possibly shrunk above, whatever the number of children.
        setMeasuredDimension(widthSpecSize, heightSpecSize)
    }
}
