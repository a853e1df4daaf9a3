package com.torrovex.launcher.setting.dock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The dock's background: a rounded rectangle in the chosen colour and opacity. The shape number sets
 * how round its corners are, from 0 (square) to 5 (a capsule). Unless it also covers the navigation
 * bar, it stops above it.
 */
public class DockShapeDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mShape;
    private final boolean mBehindNavigationBar;
    private final float mMargin;
    private final RectF mRect = new RectF();
    private boolean mIsSetting;
    private int mNavHeight;

    public DockShapeDrawable(Context context, int shape, int color, int alpha, boolean behindNavigationBar) {
        mShape = Math.max(0, Math.min(shape, 5));
        mBehindNavigationBar = behindNavigationBar;
        mMargin = 8 * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(color);
        mPaint.setAlpha(alpha);
    }

    /** In the settings preview the shape fills its bounds. */
    public void setIsSetting(boolean isSetting) {
        mIsSetting = isSetting;
        invalidateSelf();
    }

    public void setNavHeight(int navHeight) {
        mNavHeight = navHeight;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float margin = mIsSetting ? 0 : mMargin;
        float bottom = bounds.bottom - (mIsSetting || mBehindNavigationBar ? 0 : mNavHeight);
        mRect.set(bounds.left + margin, bounds.top + margin, bounds.right - margin, bottom - margin);
        float radius = mRect.height() / 2 * mShape / 5f;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
