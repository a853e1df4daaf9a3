/*
 * Draws a vertical strip of single characters and turns touches on it into the character under the
 * finger. The character set is picked from the default locale when the view is built, and
 * changeValue can replace it and put a "1" marker first, which onDraw paints as a recent-section
 * icon instead of a glyph. changeValue and onSizeChanged share the spacing math: rows are spread
 * out to fill the padded height, or they scroll when they don't fit. onTouchEvent updates the
 * scroll offset and reports each pick to the registered listener, and getPosition exposes the last
 * touch point. lightRuler sets an inclusive index range that onDraw paints in the full color.
 */
package com.torrovex.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welrovan.oreo.R;
import com.torrovex.launcher.setting.SettingsProvider;

import java.util.Locale;

public class RulerView extends View {

    /**
     * onTouchEvent keeps this between mUsableHeight - mValuesHeight and 0, and onDraw shifts the
     * canvas by it.
     */
    private float mTranslateY = 0;      // 每次滑动后的位移距离
    /**
     * Last touch y with the scroll offset removed, so it is measured along the content;
     * getPosition reports it.
     */
    private float mPositionY = 0;
    /**
     * Finger y at the previous event, so each move applies only the distance travelled since then.
     */
    private float mStartY = 0;
    private float mEndY = 0;
    private float mUsableHeight;        // 可用高度
    private float mValuesHeight;        // Values 总高度
    private float mGap = 0;             // 每个字母之间的距离

    private OnRulerChangeListener mListener;
    private Paint mTextPaint;
    /**
     * Inclusive range of highlighted indexes; with -1 for both, no index from 0 up falls inside,
     * so nothing is lit.
     */
    private int mLightStart = -1;
    private int mLightEnd = -1;
    /**
     * Shared by every instance; when set and there is a search result, lightRuler shrinks the
     * range to its first index.
     */
    public static boolean sSingleLetter = true;
    int mDefaultColor = 0;
    int mLightColor = 0;
    /**
     * Installed only while the icon bitmap is drawn, then the canvas's previous filter is put
     * back.
     */
    DrawFilter mDrawFilter = new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG);
    private RectF mBitmapRect = new RectF();
    private Bitmap mSuggestHistroyBitmap;
    private PorterDuffColorFilter mBitmapFilter;
    private PorterDuffColorFilter mDefalutBitmapFilter;

    private String mValues;         // 字母表
    private float mFontSize;        // 字体大小

    /**
     * The first alphabet has no "1" marker, and mGap keeps its initial 0 until onSizeChanged or
     * changeValue computes it.
     */
    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSuggestHistroyBitmap = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_drawer_recent_section);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);

        int color = SettingsProvider.getIntCustomDefault("ui_drawer_color",
                ContextCompat.getColor(context, R.color.allapps_icon_text_color));
        mLightColor = color;
        // Unlit text keeps the drawer color's RGB at half its alpha, e.g. alpha 255 becomes 127.
        mDefaultColor = Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
        mBitmapFilter = new PorterDuffColorFilter(mLightColor, PorterDuff.Mode.SRC_IN);
        // The unlit icon tint uses the default color's RGB with a fixed alpha of 100 out of 255.
        color = Color.argb(100, Color.red(mDefaultColor), Color.green(mDefaultColor), Color.blue(mDefaultColor));
        mDefalutBitmapFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);

        mTextPaint.setColor(mDefaultColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Called after setColor, so this alpha of 100 replaces the halved alpha for every unlit
        // glyph.
        mTextPaint.setAlpha(100);

        String language = Locale.getDefault().getLanguage();
        if (language.equals(Locale.KOREA.getLanguage())) {
            mValues = "@#ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
        } else if (language.equals("ru")) {
            mValues = "@#АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
        } else {
            mValues = "@#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }
        mFontSize = getContext().getResources().getDimensionPixelSize(R.dimen.ruler_font_size);
        // Each row is first assumed to take exactly mFontSize pixels; the gap is added later once
        // the height is known.
        mValuesHeight = mFontSize * mValues.length();
        mTextPaint.setTextSize(mFontSize);
    }

    /**
     * Resets the highlight and recomputes the spacing from the current height; if this runs before
     * layout, the usable height is at most 0 and mGap stays 0.
     */
    public final void changeValue(String value) {
        mValues = value;
        mTextPaint.setAlpha(100);
        mLightStart = -1;
        mLightEnd = -1;

        StringBuilder sb = new StringBuilder();
        // The recent marker is added when the setting is on, and it defaults to on.
        if (SettingsProvider.getBooleanCustomDefault("ui_drawer_recent", true)) {
            sb.append("1");
        }
        sb.append(mValues);
        mValues = new String(sb);

        mUsableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mValuesHeight = mFontSize * mValues.length();
        // Example: usable 560 px, 28 rows at 16 px gives 448 px, so the gap is 112 / 28 = 4 px and
        // the content fills exactly 560 px, which leaves no room to scroll.
        if (mValuesHeight < mUsableHeight && mValues.length() > 0) {
            mGap = (mUsableHeight - mValuesHeight) / mValues.length();
            mValuesHeight = mUsableHeight;
        } else {
            mGap = 0;
        }
        invalidate();
    }

    /**
     * Returns the view width and the touch y along the content, which the toast uses as its anchor
     * point.
     */
    public final int[] getPosition() {
        int[] pos = new int[2];
        pos[0] = getWidth();
        pos[1] = (int) mPositionY;
        return pos;
    }

    /**
     * Maps letters to indexes in the current string, uppercased first, so with the marker
     * "1@#ABCD" the range "b" to "d" becomes 4 to 6.
     */
    public final void lightRuler(String start, String end, boolean hasSearchResult) {
        int startIndex = mValues.indexOf(start.toUpperCase());
        int endIndex = mValues.indexOf(end.toUpperCase());
        // Compares the raw indexes to the stored range, so a redraw happens only when the lookup
        // gives a new result.
        if (startIndex != mLightStart || endIndex != mLightEnd) {
            // A letter that is not found maps to index 0, and a reversed range is reset to start
            // at 0.
            mLightStart = (startIndex == -1) ? 0 : startIndex;
            mLightEnd = (endIndex == -1) ? 0 : endIndex;
            if (mLightStart > mLightEnd) {
                mLightStart = 0;
            }
            if (sSingleLetter && hasSearchResult) {
                mLightEnd = mLightStart;
            }

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Glyphs are centered on x because the paint's text align is CENTER.
        float x = getWidth() / 2;
        float y = getPaddingTop();
        int start = 0;
        int count = 0;
        int right = getWidth();
        int bottom = getHeight() - getPaddingBottom();
        canvas.save();
        // Clips to the padded area before translating, so rows that scroll past the padding are
        // hidden.
        canvas.clipRect(start, y, right, bottom);
        canvas.translate(0, mTranslateY);
        y = getPaddingTop();
        int textWidth = (int)(mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top);
        // The first baseline sits half a line height below the top padding.
        y += textWidth / 2.0f;
        // The icon rect is placed only at the first row, which is where changeValue puts the "1"
        // marker.
        mBitmapRect.top = y;
        mBitmapRect.bottom = y + textWidth;
        mBitmapRect.left = (right - textWidth) / 2.0f;
        mBitmapRect.right = mBitmapRect.left + textWidth;

        while (count < mValues.length()) {
            String value = mValues.substring(count, count + 1);
            if (TextUtils.equals("1", value)) {
                int savedSate = canvas.save();
                // Shrinks the icon to 80% around the horizontal center, with the pivot at y 0.
                canvas.scale(0.8f, 0.8f, right / 2, 0f);
                DrawFilter filter = canvas.getDrawFilter();
                canvas.setDrawFilter(mDrawFilter);
                if (count >= mLightStart && count <= mLightEnd) {
                    mTextPaint.setColorFilter(mBitmapFilter);
                    mTextPaint.setAlpha(255);
                    canvas.drawBitmap(mSuggestHistroyBitmap, null, mBitmapRect, mTextPaint);
                    // Puts the paint back to the unlit color and alpha so the rows after it draw
                    // dimmed.
                    mTextPaint.setColor(mDefaultColor);
                    mTextPaint.setAlpha(100);
                } else {
                    mTextPaint.setColorFilter(mDefalutBitmapFilter);
                    canvas.drawBitmap(mSuggestHistroyBitmap, null, mBitmapRect, mTextPaint);
                }
                mTextPaint.setColorFilter(null);
                canvas.setDrawFilter(filter);
                canvas.restoreToCount(savedSate);
                // The icon row advances by the font-metrics height rather than mFontSize.
                y += textWidth + mGap;
            } else {
                if (count >= mLightStart && count <= mLightEnd) {
                    mTextPaint.setColor(mLightColor);
                    mTextPaint.setAlpha(255);
                    canvas.drawText(value, x, y, mTextPaint);
                    mTextPaint.setColor(mDefaultColor);
                    mTextPaint.setAlpha(100);
                } else {
                    canvas.drawText(value, x, y, mTextPaint);
                }
                y += (mFontSize + mGap);
            }


            count++;
        }
        try {
            canvas.restore();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same spacing math as changeValue, but the current string is reused with no marker added.
        mUsableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mValuesHeight = mFontSize * mValues.length();
        if (mValuesHeight < mUsableHeight && mValues.length() > 0) {
            mGap = (mUsableHeight - mValuesHeight) / mValues.length();
            mValuesHeight = mUsableHeight;
        } else {
            mGap = 0;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled ruler still consumes touches, but it neither scrolls nor reports anything.
        if (!isEnabled()) {
            return true;
        }
        invalidate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getY();
                mEndY = event.getY();
                setPressed(true);
                // Makes a fully faded ruler visible again as soon as it is touched.
                if (getAlpha() == 0) {
                    setAlpha(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mEndY = event.getY();
                setPressed(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            // Lift or cancel tells the listener "cancel_ruler" and returns before any position is
            // computed.
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (mListener != null) {
                    mListener.onRulerChange("cancel_ruler");
                }
                return true;
            default:
                // Any other action also resets the drag origin and reports "cancel_ruler".
                mStartY = 0;
                mEndY = 0;
                setPressed(false);
                if (mListener != null) {
                    mListener.onRulerChange("cancel_ruler");
                }
                return true;
        }
        // On a down event the start and end are equal, so deltaY is 0 and only the pick is
        // computed.
        float deltaY = mEndY - mStartY;
        mStartY = mEndY;
        mTranslateY = mTranslateY - deltaY;

        // Example: usable 600 px and content 800 px allow offsets from -200 to 0; when the gap
        // fills the height, the range is only 0.
        if (mTranslateY > 0) {
            mTranslateY = 0;
        } else if (mTranslateY < mUsableHeight - mValuesHeight) {
            mTranslateY = mUsableHeight - mValuesHeight;
        }

        int position;
        float temp = event.getY() - getPaddingTop();
        if (temp <= 0) {
            temp = 0;
        } else if (temp >= mUsableHeight) {
            temp = mUsableHeight;
        }
        mPositionY = temp - mTranslateY;
        // Example: touch 130 px below the padding, offset 0, font 20 px and gap 5 px gives 130 /
        // 25 = index 5.
        position = (int) (mPositionY / (mFontSize + mGap));
        if (position < 0) {
            position = 0;
        } else if (position >= mValues.length()) {
            position = mValues.length() - 1;
        }
        // With an empty string, the clamp leaves position at -1, so the listener gets "".
        if (mListener != null) {
            mListener.onRulerChange((position >= 0
                    && position + 1 <= mValues.length() ? mValues.substring(position, position + 1) : ""));
        }
        return true;
    }

    public final void setOnRulerChangeListener(OnRulerChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Pass through
        super.setPressed(pressed);

    }

    /**
     * Receives either a single character from the strip or "cancel_ruler" when the touch ends.
     */
    public interface OnRulerChangeListener {
        void onRulerChange(String value);
    }
}
