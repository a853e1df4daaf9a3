/*
 * PopupWindowBuilder collects popup options into a CustomPopWindow, and create then builds the
 * PopupWindow from them. create must therefore run before showAsDropDown or dissmiss. When
 * background dimming is on, showing the popup lowers the host activity's window alpha. The dismiss
 * listener set in create restores the alpha to 1 before it calls the caller's listener. Dimming
 * has an effect only when the context is an Activity.
 */
package com.torrovex.launcher.applock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** A popup window built step by step; it can dim the activity behind it while shown. */
public class CustomPopWindow {

    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private boolean mBackgroundDark;
    /**
     * A value of 1 means no dimming, so enableBackgroundDark without setBgDarkAlpha leaves the
     * window fully opaque.
     */
    private float mBgDarkAlpha = 1f;
    private boolean mFocusable;
    private boolean mOutsideTouchable;
    private boolean mOutsideTouchableDismiss;
    private PopupWindow.OnDismissListener mOnDismissListener;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        if (mBackgroundDark) {
            setWindowAlpha(mBgDarkAlpha);
        }
        return this;
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        // Other contexts have no window to dim, so for them the call does nothing.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow mWindow;

        public PopupWindowBuilder(Context context) {
            mWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark() {
            mWindow.mBackgroundDark = true;
            return this;
        }

        /** Dims the background to 70 %. */
        public PopupWindowBuilder setBgDarkAlpha() {
            mWindow.mBgDarkAlpha = 0.7f;
            return this;
        }

        public PopupWindowBuilder setFocusable() {
            mWindow.mFocusable = true;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable() {
            mWindow.mOutsideTouchable = true;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss() {
            mWindow.mOutsideTouchableDismiss = true;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mWindow.mOnDismissListener = listener;
            return this;
        }

        /**
         * Each call builds a new PopupWindow into the same CustomPopWindow, replacing the previous
         * one.
         */
        public CustomPopWindow create() {
            // Focusability is fixed when the popup is constructed, so setFocusable only counts if
            // it is called before create.
            mWindow.mPopupWindow = new PopupWindow(mWindow.mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, mWindow.mFocusable);
            // Either flag turns on outside touches; the dismiss flag also adds a transparent
            // background drawable, which draws nothing behind the content.
            mWindow.mPopupWindow.setOutsideTouchable(mWindow.mOutsideTouchable || mWindow.mOutsideTouchableDismiss);
            if (mWindow.mOutsideTouchableDismiss) {
                mWindow.mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // The alpha is restored first, so the window is back at full opacity by the time the
            // caller's listener runs.
            mWindow.mPopupWindow.setOnDismissListener(() -> {
                if (mWindow.mBackgroundDark) {
                    mWindow.setWindowAlpha(1f);
                }
                if (mWindow.mOnDismissListener != null) {
                    mWindow.mOnDismissListener.onDismiss();
                }
            });
            return mWindow;
        }
    }
}
