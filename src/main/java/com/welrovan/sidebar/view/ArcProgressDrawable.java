/*
 * Draws a circular progress ring. It first strokes a faint, translucent white circle as the track,
 * then an opaque white arc that starts at twelve o'clock and runs clockwise for sweepAngle
 * degrees. The stroke width comes from a dimension resource, and setSweepAngle stores a new angle
 * and asks for a redraw.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.welrovan.sidebar.R;

public final class ArcProgressDrawable extends Drawable {
	
    private Paint paint;
    /**
     * The default of 10 is replaced in the constructor by the R.dimen.a pixel size, before the
     * paint is given its stroke width.
     */
    private int strokeWidth = 10;
    /**
     * Measured in degrees from the -90 start at the top, so 90 fills a quarter ring and 360 a full
     * one.
     */
    private int sweepAngle = 90;

    public ArcProgressDrawable(Context context) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(0x33FFFFFF);
        Resources resources = context.getResources();
        this.strokeWidth = resources.getDimensionPixelOffset(R.dimen.a);
        this.paint.setStrokeWidth(this.strokeWidth);
    }

    public final void setSweepAngle(int angle) {
        this.sweepAngle = angle;
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The track colour has to be set again on every draw, because the arc step below leaves
        // the paint opaque white.
        this.paint.setColor(0x33FFFFFF);
        // The stroke is centred on its path, so moving in by half the stroke keeps it inside the
        // bounds. For example, 100x100 bounds with a stroke of 10 give an inset of 5 and a width
        // of 90, so the circle is at 50,50 with radius 45 and its outer edge lands at 100.
        int insetX = this.strokeWidth / 2;
        int insetY = this.strokeWidth / 2;
        int width = bounds.width() - this.strokeWidth;
        int height = bounds.height() - this.strokeWidth;
        
        // The radius comes from the width alone, so on non-square bounds the track stays a circle
        // while the arc rectangle below becomes an oval.
        canvas.drawCircle(
        		width / 2 + insetX, height / 2 + insetY, width / 2, this.paint);
        
        RectF rect = new RectF(insetX, insetY, width + insetX, height + insetY);
        
        this.paint.setColor(0xFFFFFFFF);
        canvas.drawArc(rect, -90.0F, this.sweepAngle, false, this.paint);
    }

    /**
     * Alpha is ignored here, so changing the drawable's alpha has no effect on what it draws.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        this.paint.setColorFilter(filter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
