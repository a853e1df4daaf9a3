/*
 * Draws a circular progress indicator made of a translucent dark disc, a faint full ring, a
 * coloured arc whose sweep in degrees is the progress, and a centred percentage label.
 * onSizeChanged must run before onDraw, because it computes the centre, radius and arc bounds that
 * drawing uses. Progress is set through setProgress, which the owned animator drives via
 * ClearAdCircleUpdateListener.
 */
package com.torrovex.ad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welrovan.oreo.R;

public class ClearAdCircle extends View {
	
	
	public ClearAdCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
		
        strokeWidth = context.getResources().getDimension(R.dimen.clear_strokeWidth) * 3 / 2;
        circleMargin = context.getResources().getDimension(R.dimen.clear_circle_margin);
        textSize = context.getResources().getDimension(R.dimen.clear_textSize);
        // The paint gets three times the dimension as its text size, then textSize keeps three
        // quarters of it; onDraw later replaces the paint size with textSizePx.
        textSize *= 3;
        paint.setTextSize(textSize);
        textSize /= 4;

        // Sweeps from 0 to 270 degrees at a constant rate; this class neither sets a duration nor
        // starts it.
        animator = ValueAnimator.ofFloat(0.0f, 270.0f);
        animator.addUpdateListener(new ClearAdCircleUpdateListener(this));
        animator.setInterpolator(new LinearInterpolator());
        
        TypedArray attributes = context.obtainStyledAttributes(attrs, com.torrovex.launcher.R.styleable.ClearAdCircle);
        textSizePx = attributes.getDimensionPixelSize(com.torrovex.launcher.R.styleable.ClearAdCircle_clearTextSize, 25);
        attributes.recycle();
	}
	
	
    private float centerX, centerY;
    private float baseRadius;
    private float circleRadius = 0;
    private float innerRadius = 0;
    private float circleMargin = 0;
	
	private RectF arcBounds;
	
	private float progress = 0;
	private float unusedOffset = 0;
	float animationEnd = 0;
	ValueAnimator animator;

    private float strokeWidth = 20;
    
    private float textHalfWidth = 0;
    private float textSize = 70;
    private int textColor = 0xff757575;
    private int textSizePx = 20;
    
    private float ringGap = 0;

    Rect textBounds = new Rect();

    /* "Worker" fields. They prevent object creation in onDraw method. */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    
    public final void setProgress(float progress) {
    	this.progress = progress;
    	invalidate();
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	paint.setStyle(Paint.Style.FILL);
    	paint.setColor(0xd0000000);
      // Adding the left padding back makes the disc half the smaller side minus circleMargin, so
      // it reaches past the ring's outer edge by that padding.
      canvas.drawCircle(centerX, centerY, circleRadius  +  getPaddingLeft(), paint);
    	
    	paint.setColor(0x80cccccc);
    	paint.setStyle(Paint.Style.STROKE);
    	paint.setStrokeWidth(strokeWidth);
    	canvas.drawArc(arcBounds, -90, 360, false, paint);

    	// Sweeps of 180 degrees or more draw yellow, and shorter ones draw green.
    	paint.setColor(progress >= 280 ? 0xffffe373 : (progress >= 180 ? 0xffffe373 : 0xff80ed56));
    	canvas.drawArc(arcBounds, -90, progress, false, paint);
    					
    	paint.setColor(textColor);
    	paint.setStrokeWidth(0);
    	paint.setTextSize(textSizePx);
    	// Truncates first and then converts degrees to percent with integer maths: 180 gives
    	// 1800/36 = 50%, and 100 gives 1000/36 = 27%.
    	String text = (int) progress * 10 / 36 + "%";
    	textHalfWidth = paint.measureText(text) / 2;
    	paint.getTextBounds(text, 0, text.length() - 1, textBounds);
    	paint.setStyle(Paint.Style.FILL);
    	// Shifts the label left by half its measured width and puts the baseline half the text
    	// height below centre.
    	canvas.drawText(text, centerX - textHalfWidth, centerY + textBounds.height() / 2, paint);   	
    }

    
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
    	// Uses integer halves of the size minus left padding and margin: a 200x300 view with 10px
    	// padding and a 5px margin gives 100 - 10 - 5 = 85.
    	float radius = (Math.min(width / 2, height / 2) - getPaddingLeft() - circleMargin);
      baseRadius = radius;
    	circleRadius = radius;

      innerRadius = baseRadius - ringGap - strokeWidth;
        
        
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // Insets the bounds by half the stroke width so the stroke's outer edge stays inside the
        // padding and margin.
        arcBounds = new RectF(
        		getPaddingLeft() + circleMargin + ringGap / 2 + strokeWidth / 2,
        		getPaddingTop() + circleMargin + ringGap / 2 + strokeWidth / 2,
        		width - getPaddingRight() - circleMargin - ringGap / 2 - strokeWidth / 2,
        		height - getPaddingBottom() - circleMargin - ringGap / 2 - strokeWidth / 2
        		);
        
        super.onSizeChanged(width, height, oldw, oldh);
    }
}
