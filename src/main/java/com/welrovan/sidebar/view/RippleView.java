/*
 * Keeps the last touch-down point. Each click starts a 250 ms animation of the circle's radius,
 * from zero to the distance to the farthest corner. dispatchDraw paints that circle over the
 * children, with an alpha that falls as the circle grows. When the animation ends, the end
 * callback resets the state and calls the listener, unless the animation was cancelled.
 */
package com.welrovan.sidebar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that answers a tap with a ripple: a translucent circle grows from the touch point until
 * it covers the view, then the CompleteListener hears onComplete(). Taps during a ripple are ignored;
 * a ripple cut short by detaching the view completes nothing.
 */
public class RippleView extends RelativeLayout {

    public interface CompleteListener {
        void onComplete();
    }

    private static final long DURATION = 250L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means there is no touch point, and startRipple then uses the view's centre.
     */
    private float centerX = -1;
    private float centerY = -1;
    private float radius;
    private float maxRadius;
    private ValueAnimator animator;
    private CompleteListener completeListener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        // Clickable, so a tap reaches performClick even when no OnClickListener is set.
        setClickable(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
    }

    public void setOnCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            centerX = event.getX();
            centerY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // The ripple starts only after any click listener has run.
        startRipple();
        return handled;
    }

    private void startRipple() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        if (centerX < 0 || centerY < 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
        // This is the distance to the farthest corner: a touch at (20, 30) in a 200 by 100 view
        // gives hypot(180, 70), about 193.
        maxRadius = (float) Math.hypot(Math.max(centerX, getWidth() - centerX),
                Math.max(centerY, getHeight() - centerY));
        // At least 1, so that a view of zero size still animates and ends.
        animator = ValueAnimator.ofFloat(0f, Math.max(1f, maxRadius));
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            radius = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Only cancel sets this. End also fires after a cancel, so the flag stops a cut-short
            // ripple from reporting completion.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the centre makes the next ripple fall back to the middle of the view
                // unless a new touch-down sets a point.
                radius = 0;
                centerX = -1;
                centerY = -1;
                invalidate();
                if (!cancelled && completeListener != null) {
                    completeListener.onComplete();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius > 0 && maxRadius > 0) {
            // Fades from a quarter opacity to nothing as the circle grows.
            paint.setAlpha((int) (64 * (1f - radius / maxRadius)));
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling ends the animation, which clears the ripple without calling the listener.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
