/*
 * A Checkable view that draws a rounded track with a round thumb and toggles on each tap.
 * setChecked and toggle tell the OnCheckedChangeListener only on a real change; setCheckedState
 * changes the state and redraws without telling it. onDraw reads mChecked for the colours and the
 * thumb's side.
 */
package com.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/** A material on/off switch: a track with a round thumb; a tap toggles it. */
public class Switch extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean checked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes taps reach performClick, which toggles the state.
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /** Changes the state and tells the listener. */
    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again does nothing, so the listener fires only on a real
        // change.
        if (mChecked != checked) {
            setCheckedState(checked);
            if (mListener != null) {
                mListener.onCheckedChanged(this, checked);
            }
        }
    }

    /** The same as setChecked; there is no animation to skip. */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
    }

    /** Changes the state without telling the listener. */
    public void setCheckedState(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so an OnClickListener already sees the new
        // state.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2f;
        mPaint.setColor(mChecked ? 0x803F51B5 : 0x42000000);
        // The track fills the middle half of the height (h/4 to 3h/4) with a corner radius of h/4.
        canvas.drawRoundRect(0, h / 4f, w, h * 3 / 4f, r / 2f, r / 2f, mPaint);
        mPaint.setColor(mChecked ? 0xFF3F51B5 : Color.LTGRAY);
        // The thumb has radius h/2 and sits at the right end when checked; a 40×80 view puts its
        // centre at x = 60 when on and x = 20 when off.
        canvas.drawCircle(mChecked ? w - r : r, r, r, mPaint);
    }
}
