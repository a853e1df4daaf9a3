/*
 * A horizontal pager. onMeasure gives each accepted child the full inner width, and onLayout puts
 * the nth accepted child n view widths to the right, so page n shows at scrollX = n × width. A
 * drag scrolls the content with the finger. On lift, snapToPage animates a Scroller toward the
 * chosen page, and computeScroll applies the Scroller's position frame by frame. currentPage is
 * shared by layout, snapping and fling handling.
 */
package com.welrovan.select.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its visible children out as pages side by side, one page the width of the view, and lets the
 * user swipe between them; a swipe settles on the nearest page (or the next one for a fling).
 */
public class PagedView extends ViewGroup {
    public interface ViewFilter {
        boolean accept(View view);
    }

    private final Scroller scroller;
    /**
     * The same filter decides which children count in getPageCount, onMeasure and onLayout, so
     * page numbers agree among them.
     */
    private final ViewFilter pageFilter = new VisibleViewFilter();
    /**
     * Horizontal distance a finger must travel before the pager takes the gesture from its
     * children.
     */
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    private boolean dragging;
    /**
     * After snapToPage this lies within 0 to pageCount - 1.
     */
    private int currentPage;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, EaseOutQuintInterpolator.INSTANCE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Settles on the current page once the parent's layout transition (if one runs) has ended. */
    public void bindParent(View parent) {
        LayoutTransition transition = parent instanceof ViewGroup ? ((ViewGroup) parent).getLayoutTransition() : null;
        if (transition != null && transition.isRunning()) {
            // While the transition runs, settling is left to the listener; otherwise it happens at
            // once below.
            transition.addTransitionListener(new PagedViewTransitionListener(this));
        } else {
            onLayoutTransitionEnd(this);
        }
    }

    public static void onLayoutTransitionEnd(PagedView pagedView) {
        // The jump back to currentPage is not animated, and snapToPage clamps it to the present
        // page count.
        pagedView.requestLayout();
        pagedView.snapToPage(pagedView.currentPage, false);
    }

    public int getPageCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (pageFilter.accept(getChildAt(i))) {
                count++;
            }
        }
        return count;
    }

    public void snapToPage(int page, boolean animate) {
        // Example: with 3 pages a request for page 5 becomes 2; with no pages, min gives -1 and
        // max raises it to 0.
        currentPage = Math.max(0, Math.min(page, getPageCount() - 1));
        // dx is measured from the present scroll: width 1080, page 2, scrollX 1500 gives dx 660.
        int dx = currentPage * getWidth() - getScrollX();
        // Stops any running animation so two scrolls never fight.
        scroller.forceFinished(true);
        if (animate) {
            // Runs 450 ms; postInvalidateOnAnimation leads to computeScroll, which moves the view
            // each frame.
            scroller.startScroll(getScrollX(), 0, dx, 0, 450);
            postInvalidateOnAnimation();
        } else {
            scrollBy(dx, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width or height falls back to the display size.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = heightMode == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().heightPixels : MeasureSpec.getSize(heightMeasureSpec);
        // The pages refuse UNSPECIFIED sizes.
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        // Children get an exact height only when the parent gave one; otherwise AT_MOST, so they
        // may be shorter.
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(),
                heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (pageFilter.accept(child)) {
                child.measure(childWidth, childHeight);
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
        }
        // Without an exact height, the pager wraps its tallest page plus padding, capped at the
        // available height.
        setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? height
                : Math.min(height, tallest + getPaddingTop() + getPaddingBottom()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int page = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (pageFilter.accept(child)) {
                // Pages are spaced by the pager's width, not the child's, and the counter grows
                // only for accepted children, so rejected ones leave no gap.
                int left = page++ * getWidth() + getPaddingLeft();
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
        // Only when no animation runs, the scroll is reset to currentPage, clamped to the pages
        // just laid out: currentPage 4 with 3 pages scrolls to 2 × width, while currentPage itself
        // stays 4.
        if (scroller.isFinished()) {
            scrollTo(Math.min(currentPage, Math.max(0, page - 1)) * getWidth(), 0);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true until the animation ends, and each frame requests the
        // next.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            // A touch that lands while pages are still moving is taken at once, so the user can
            // catch them.
            dragging = !scroller.isFinished();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created lazily for each gesture and recycled when the gesture ends.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The content moves opposite to the finger: a finger moving 30 pixels left gives
                // scrollBy(30).
                scrollBy((int) (lastX - event.getX()), 0);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // The nearest page from the scroll position: width 1080, scrollX 1700 gives 1.57,
                // rounded to page 2.
                int page = Math.round(getScrollX() / (float) Math.max(1, getWidth()));
                // The velocity is in pixels per second because of computeCurrentVelocity(1000).
                // Beyond four times the minimum fling velocity, the target is one page from
                // currentPage rather than the rounded page: a negative velocity (finger moving
                // left) goes forward. snapToPage clamps the result.
                if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() * 4) {
                    page = velocity < 0 ? currentPage + 1 : currentPage - 1;
                }
                snapToPage(page, true);
                // The tracker is recycled and cleared so the next gesture obtains a fresh one.
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        return true;
    }
}
