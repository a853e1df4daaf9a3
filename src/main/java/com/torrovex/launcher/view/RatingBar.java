/*
 * Draws five fixed-size stars as paths and turns touches into a whole-star rating. Star size and
 * gap are set in dp when the view is built. Touch input and callers both go through setStar, which
 * clamps, redraws and notifies the listener, so the listener hears every change from either side.
 */
package com.torrovex.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Five stars in a row; a touch while clickable sets the rating to the touched star. */
public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STARS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mStarWidth;
    private final int mStarPadding;
    private float mStarStep;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The 32dp star and 8dp gap become pixels, truncated to int. At density 2.625 a star is
        // 84px and a gap is 21px.
        mStarWidth = (int) (32 * density);
        mStarPadding = (int) (8 * density);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    /** Sets the rating (whole stars, 0 to 5) and tells the listener. */
    public void setStar(float star) {
        // Rounds to the nearest whole star and clamps to 0..5. For example 3.6 becomes 4, 7
        // becomes 5 and -1 becomes 0.
        mStarStep = Math.max(0, Math.min(STARS, Math.round(star)));
        invalidate();
        if (mListener != null) {
            // The listener is called on every setStar, including repeated move events that leave
            // the value as it was.
            mListener.onRatingChange(mStarStep);
        }
    }

    public int getStarWidth() {
        return mStarWidth;
    }

    public int getStarPadding() {
        return mStarPadding;
    }

    /** The current rating. */
    public float getStarStep() {
        return mStarStep;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored: the width is five stars plus four gaps and the
        // height is one star. With 84px stars and 21px gaps that is 504px by 84px.
        setMeasuredDimension(STARS * mStarWidth + (STARS - 1) * mStarPadding, mStarWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A bar that is not clickable takes no touches, so it works as a read-only display.
        if (!isClickable()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Each star plus its trailing gap is one slot. With 105px slots, x=130 is slot 1,
            // which means star 2. Touches right of the last star give 6 or more, and setStar
            // clamps that to 5. A DOWN event alone changes nothing.
            setStar((int) (event.getX() / (mStarWidth + mStarPadding)) + 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STARS; i++) {
            // Stars whose index is below the rating are amber and the rest are grey. The rating is
            // always whole, so no star is drawn partly filled.
            mPaint.setColor(i < mStarStep ? 0xFFFFC107 : 0xFFBDBDBD);
            canvas.drawPath(star(i * (mStarWidth + mStarPadding), mStarWidth), mPaint);
        }
    }

    private static Path star(float left, float size) {
        Path path = new Path();
        float cx = left + size / 2, cy = size / 2;
        for (int point = 0; point < 10; point++) {
            // Ten vertices, 36 degrees apart, alternate between the outer radius size/2 and the
            // inner radius size/5, starting straight up at 90 degrees. y is subtracted because
            // canvas y grows downward.
            double angle = Math.PI / 2 + point * Math.PI / 5;
            float radius = point % 2 == 0 ? size / 2 : size / 5;
            float x = cx + (float) (radius * Math.cos(angle)), y = cy - (float) (radius * Math.sin(angle));
            if (point == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        return path;
    }
}
