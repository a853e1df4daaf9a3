/*
 * Shows a large rounded letter popup beside the ruler while it is dragged, then fades it out. The
 * constructor builds two bold white TextViews, each with its own alpha fade that removes the view
 * from the DragLayer when it ends or is cancelled. show uses mText1 as the popup; it touches
 * mText2 only to cancel its fade, remove it and hide it. Each call first stops any running fade
 * and detaches the popup, then adds it again at the new anchor and restarts the fade, so repeated
 * calls during a drag keep one popup on screen.
 */
package com.torrovex.launcher.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.midelor.util.IconUtils;
import com.welrovan.oreo.R;
import com.torrovex.launcher.LauncherAnimUtils;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.util.Themes;

public final class RulerViewTextToast {
    Context mContext;
    DragLayer mDragLayer;
    private int mTextBgSize;
    TextView mText1;
    private AnimatorSet mAnim1;
    TextView mText2;
    private AnimatorSet mAnim2;
    private Drawable mRecentDrawable;
    private float mSize;

    public RulerViewTextToast(Context context, DragLayer dragLayer) {
        mDragLayer = dragLayer;
        mContext = context;

        Resources res = context.getResources();
        mText1 = new TextView(context);
        mText1.setTextSize(42);
        mTextBgSize = (int)res.getDimension(R.dimen.container_fastscroll_popup_size);
        mText1.setTypeface(Typeface.DEFAULT_BOLD);
        // A result of -1 from the dark-mode lookup means no override color, so the accent is taken
        // from resources for the "Light" drawer style and from the theme otherwise.
        int color = Themes.getDarkModeColor(2);

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.container_fastscroll_popup_bg);
        if (color == -1) {
            if (TextUtils.equals("Light", SettingData.getDrawerBgColorStyle())) {
                color = mContext.getResources().getColor(R.color.colorAccent);
            } else {
                color = Themes.getAttrColor(context, R.attr.colorAccent);
            }
        }
        // SRC_ATOP tints the opaque pixels of the background while keeping its shape.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mText1.setBackgroundDrawable(drawable);

        mText1.setTextColor(res.getColor(android.R.color.white));
        mText1.setFocusable(false);
        mText1.setGravity(Gravity.CENTER);
        mAnim1 = LauncherAnimUtils.createAnimatorSet();
        // The hardware layer is used only while the fade runs; both the end and cancel callbacks
        // drop it again.
        mText1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The fade waits 200 ms and then runs alpha from 1 to 0 over 500 ms.
        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(mText1, "alpha", new float[] { 1.0f,0.0f });
        mAnim1.setStartDelay(200);
        oa1.setDuration(500);
        mAnim1.play(oa1);
        mAnim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mText1.setLayerType(View.LAYER_TYPE_NONE, null);
                // Removing the popup on end and on cancel means show always starts with a detached
                // view.
                mDragLayer.removeView(mText1);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mText1.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mText1);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        mText2 = new TextView(context);
        mText2.setTextSize(64);
        mText2.setTypeface(Typeface.DEFAULT_BOLD);
        mText2.setTextColor(res.getColor(android.R.color.white));
        mText2.setFocusable(false);
        mText2.setGravity(Gravity.CENTER);
        mAnim2 = LauncherAnimUtils.createAnimatorSet();
        mText2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(mText2, "alpha", new float[] { 1.0f,0.0f });
        // This fade waits 1000 ms and then lasts 1000 ms.
        mAnim2.setStartDelay(1000);
        oa2.setDuration(1000);
        mAnim2.play(oa2);
        mAnim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mText2.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mText2);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mText2.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mText2);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        mRecentDrawable = context.getResources().getDrawable(R.drawable.ic_drawer_recent_section);
        // SRC_IN paints the recent icon solid white inside its own shape.
        mRecentDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        mSize = context.getResources().getDimension(R.dimen.container_fastscroll_popup_size);
    }

    public final void show(int[] position, String symbol) {

        if (mAnim1 != null) {
            mAnim1.cancel();
        }
        // addView fails for a child that already has a parent, so the popup is detached before it
        // is added again below.
        mDragLayer.removeView(mText1);
        mText1.setAlpha(0f);
        if (mAnim2 != null) {
            mAnim2.cancel();
        }
        mDragLayer.removeView(mText2);
        mText2.setAlpha(0f);

        // A null position only hides both popups.
        if (position != null) {
            if (TextUtils.equals("1", symbol)) {
                mText1.setText("");
                int h = mTextBgSize;
                // Example: a 80 px popup gives icon bounds from (0, 20) to (40, 60), half the
                // popup size, set as the top compound drawable.
                mRecentDrawable.setBounds(0, h / 4, h / 2, h / 4 * 3);
                mText1.setCompoundDrawables(null, mRecentDrawable, null, null);
            } else {
                mText1.setText(symbol);
                mText1.setCompoundDrawables(null, null, null, null);
            }
            mDragLayer.addView(mText1);
            DragLayer.LayoutParams lpt1;
            // In landscape the popup is moved a further 92 dp to the left of the anchor.
            if (LauncherAppState.getInstance(mContext).getInvariantDeviceProfile().getDeviceProfile(mContext).isLandscape) {
                lpt1 = new DragLayer.LayoutParams(0, 0);
                lpt1.width = mTextBgSize;
                lpt1.height = mTextBgSize;
                lpt1.x = position[0] - lpt1.width - IconUtils.dpToPx(92f, mContext.getResources().getDisplayMetrics());
                // The popup's right edge meets the anchor x and it is centered vertically on the
                // anchor y.
                lpt1.y = position[1] - lpt1.height / 2;
                lpt1.customPosition = true;
            } else {
                lpt1 =new DragLayer.LayoutParams(0, 0);
                lpt1.width = mTextBgSize;
                lpt1.height = mTextBgSize;
                lpt1.x = position[0] - lpt1.width;
                lpt1.y = position[1] - lpt1.height / 2;
                lpt1.customPosition = true;
            }
            mText1.setLayoutParams(lpt1);
            mText1.setAlpha(1f);
            // Alpha is set to 1 before starting, because the fade animates from 1 and show set it
            // to 0 above.
            mAnim1.start();
        }
    }
}
