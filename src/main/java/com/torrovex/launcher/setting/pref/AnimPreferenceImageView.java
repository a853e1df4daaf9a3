/*
 * An image view for preference rows that plays a repeating squash-and-stretch pulse while attached
 * to a window. The first attach builds the animation and starts it after two seconds; a Runnable
 * on the main-looper Handler starts it and then reposts itself every five seconds. Attaching again
 * cancels any running pulse and restarts the loop sooner, and detaching cancels the pulse and
 * removes the pending Runnable.
 */
package com.torrovex.launcher.setting.pref;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.preferencelib.preferences.PreferenceImageView;

public class AnimPreferenceImageView extends PreferenceImageView {
    /**
     * Built once on first attach and reused on later attaches.
     */
    AnimatorSet mAnimatorSet;
    Handler mHandler;
    public AnimPreferenceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimPreferenceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimatorSet != null) {
            // Cancel triggers the listener below, which resets the scale; the pending Runnable is
            // removed before reposting so only one loop runs.
            mAnimatorSet.cancel();
            mHandler.removeCallbacks(animRunnable);
            mHandler.postDelayed(animRunnable, 400);
        } else {
            mAnimatorSet = new AnimatorSet();
            AnimatorSet animatorSet = new AnimatorSet();
            // The vertical squash: height goes 1, 0.5, 1 while width goes 1, 1.5, 1.
            ObjectAnimator objectAnimatorV1 = ObjectAnimator.ofFloat(this, SCALE_Y, 1, 0.5f, 1);
            ObjectAnimator objectAnimatorV2 = ObjectAnimator.ofFloat(this, SCALE_X, 1, 1.5f, 1);
            objectAnimatorV1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                }
            });
            animatorSet.playTogether(objectAnimatorV1, objectAnimatorV2);
            animatorSet.setDuration(100);

            AnimatorSet animatorSet2 = new AnimatorSet();
            ObjectAnimator objectAnimatorH1 = ObjectAnimator.ofFloat(this, SCALE_X, 1, 0.5f, 1);
            ObjectAnimator objectAnimatorH2 = ObjectAnimator.ofFloat(this, SCALE_Y, 1, 1.5f, 1);
            animatorSet2.playTogether(objectAnimatorH1, objectAnimatorH2);
            animatorSet2.setDuration(100);
            // The horizontal squash plays first, then the vertical one.
            mAnimatorSet.playSequentially(animatorSet2, animatorSet);
            // AnimatorSet.setDuration applies to each child, so the two sets run 200 ms each
            // instead of 100 ms, about 400 ms in total.
            mAnimatorSet.setDuration(200);
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Resets the view to normal size so a pulse cut off part-way does not leave it
                    // distorted.
                    setScaleX(1);
                    setScaleY(1);
                }
            });
            mHandler.postDelayed(animRunnable, 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mHandler.removeCallbacks(animRunnable);
    }

    Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            // If the pulse is still running, it is not restarted, but the next run is posted
            // anyway, so the loop continues until onDetachedFromWindow removes it.
            if (mHandler != null) {
                if (mAnimatorSet != null && !mAnimatorSet.isRunning()) {
                    mAnimatorSet.start();
                }
                mHandler.postDelayed(animRunnable, 5000);
            }
        }
    };
}
