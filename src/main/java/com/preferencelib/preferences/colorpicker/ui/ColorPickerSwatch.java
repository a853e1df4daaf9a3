/*
 * Paints one filled circle in the colour last given to setColor, inscribed in the view, then a
 * gray outline over the same circle; setColor invalidates, so the next draw uses the new colour.
 */
package com.preferencelib.preferences.colorpicker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A round patch of one colour. */
public class ColorPickerSwatch extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, which is fully transparent, so only the gray ring shows until setColor is
     * called.
     */
    private int mColor;

    public ColorPickerSwatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerSwatch(Context context) {
        super(context);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public int getColor() {
        return mColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        // The radius is half the shorter side less one pixel: a 48 by 40 view gets a circle of
        // radius 19 centred at (24, 20).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 1, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 1, mPaint);
    }
}
