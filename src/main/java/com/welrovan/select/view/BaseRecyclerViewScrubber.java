/*
 * Draws the section labels evenly down its height and maps a touch's y position to one label. It
 * looks up the label's first app in sectionIndex and moves the PagedView to that app's page if one
 * is set, otherwise scrolls the RecyclerView to that row. The label shows in the indicator until
 * the finger lifts or the gesture is cancelled. Targets that were never set are skipped.
 */
package com.welrovan.select.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * A strip of section letters beside the app list: touching a letter jumps to the section's first app
 * (its page in the paged view, or its row in the list) and shows the letter in the indicator.
 */
public class BaseRecyclerViewScrubber extends View {
    /**
     * An app index becomes a page by integer division: index 45 goes to page 2.
     */
    private static final int APPS_PER_PAGE = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] sections = new String[0];
    /**
     * Labels missing from this map still show in the indicator but move nothing.
     */
    private HashMap<String, Integer> sectionIndex = new HashMap<>();
    private TextView indicator;
    private PagedView pagedView;
    private RecyclerView recyclerView;

    public BaseRecyclerViewScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndicator(TextView indicator) {
        this.indicator = indicator;
    }

    public void setPagedView(PagedView pagedView) {
        this.pagedView = pagedView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Both arrays are kept as passed; invalidate redraws the new labels.
     */
    public void setSections(String[] sections, HashMap<String, Integer> sectionIndex) {
        this.sections = sections;
        this.sectionIndex = sectionIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Math.max(1, …) keeps an empty section list from dividing by zero. Each label gets an
        // equal row, with its baseline at (rowHeight + textSize) / 2 inside the row: a height of
        // 260 with 26 sections gives rows 10 pixels high.
        float rowHeight = getHeight() / (float) Math.max(1, sections.length);
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(sections[i], getWidth() / 2f, rowHeight * i + (rowHeight + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no sections lets the touch go to other views.
        if (sections.length == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (indicator != null) {
                indicator.setVisibility(GONE);
            }
            return true;
        }
        // Example: height 260, 26 sections, y 125 gives row 12; a drag past either end gives a row
        // outside the list, which the next line clamps to the first or last label.
        int row = (int) (event.getY() * sections.length / Math.max(1, getHeight()));
        String section = sections[Math.max(0, Math.min(row, sections.length - 1))];
        Integer index = sectionIndex.get(section);
        if (index != null) {
            if (pagedView != null) {
                // snapToPage clamps the page itself, so an index past the last page lands on the
                // last one.
                pagedView.snapToPage(index / APPS_PER_PAGE, true);
            } else if (recyclerView != null) {
                recyclerView.scrollToPosition(index);
            }
        }
        if (indicator != null) {
            indicator.setText(section);
            indicator.setVisibility(VISIBLE);
        }
        return true;
    }
}
