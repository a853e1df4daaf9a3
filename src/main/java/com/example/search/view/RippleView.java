/*
 * A FrameLayout that, on each tap, animates a translucent circle growing from its centre over 250
 * ms, then clears it and calls its OnRippleListener. The tap handler, the animator's update and
 * end callbacks, and onDraw share the radius field.
 */
package com.example.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A button that spreads a ripple from its centre when tapped and tells its listener when the ripple ends. */
public class RippleView extends FrameLayout {
    public interface OnRippleListener {
        void onRippleClick(RippleView rippleView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleListener listener;
    /**
     * The current ripple radius; 0 means no circle is drawn.
     */
    private float radius;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this the ripple never shows.
        setWillNotDraw(false);
        paint.setColor(0x33000000);
        setOnClickListener(v -> ripple());
    }

    public void setOnRippleListener(OnRippleListener listener) {
        this.listener = listener;
    }

    private void ripple() {
        // Grows to half the diagonal, enough to reach the corners from the centre; a 300×400 view
        // gives hypot 500 and a final radius of 250.
        ValueAnimator animator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()) / 2);
        animator.setDuration(250);
        animator.addUpdateListener(a -> {
            radius = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The circle is cleared before the listener runs, so the listener sees the view
                // without a ripple.
                radius = 0;
                invalidate();
                if (listener != null) {
                    // Called only once the animation ends, not at the tap; each tap starts its own
                    // animator, so rapid taps call the listener once per tap.
                    listener.onRippleClick(RippleView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) {
            // The circle is drawn over the background, centred on the view.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
