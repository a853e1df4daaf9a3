/*
 * Draws the same rounded rectangle twice, filled and then stroked, after shrinking the bounds by
 * half the stroke width.
 */
package com.torrovex.launcher.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The search bar's background: shape 1 is a capsule, any other a rectangle with slightly rounded
 * corners, filled with the colour and outlined by a line of the given width in dp.
 */
public class SearchDrawable extends Drawable {

    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mShape;
    private final float mDensity;
    private final RectF mRect = new RectF();

    public SearchDrawable(Context context, int shape, int color, int outlineDp) {
        mShape = shape;
        mDensity = context.getResources().getDisplayMetrics().density;
        mFill.setColor(color);
        mOutline.setStyle(Paint.Style.STROKE);
        mOutline.setStrokeWidth(outlineDp * mDensity);
        mOutline.setColor(0x1F000000);
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = mOutline.getStrokeWidth() / 2;
        mRect.set(getBounds());
        // A stroke is centred on its path, so insetting by half its width keeps the whole outline
        // inside the bounds.
        mRect.inset(inset, inset);
        // Shape 1 uses half the height, giving round ends: 48 pixels high means a radius of 24.
        // Any other shape gets 4 dp, which is 12 pixels at density 3.
        float radius = mShape == 1 ? mRect.height() / 2 : 4 * mDensity;
        canvas.drawRoundRect(mRect, radius, radius, mFill);
        canvas.drawRoundRect(mRect, radius, radius, mOutline);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter reach only the fill; the outline keeps its fixed translucent
        // black.
        mFill.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mFill.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
