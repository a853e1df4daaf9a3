/*
 * Shows a full-screen overlay in which a hand slides toward a switch, then a pressed hand appears
 * and the switch turns on. The clip replays a fixed number of times, and then the overlay is
 * removed. startAddGuideView adds the inflated view to the WindowManager and schedules
 * startGuideAnim on the shared Handler. After each play, the AnimatorSet's listener schedules the
 * next play until mAnimCount passes the limit, and then posts removeGuideViewRunnable. A touch on
 * the overlay stops everything at once. isAnimRunning gates removeGuideView, so the overlay is
 * only removed after a start has been requested.
 */
package com.torrovex.launcher.appbadge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;

import com.welrovan.oreo.R;

public final class NotificationAccessGuideAnimManager {

  private static NotificationAccessGuideAnimManager mInstance;
  /**
   * Checked with <= after each play, so the clip plays four times: counts 1, 2 and 3 schedule
   * another play, and count 4 removes the overlay.
   */
  private final int DEFAULT_ANIM_REPEAT_TIMES = 3;
  private WindowManager.LayoutParams mParams;
  private WindowManager mWindowManager;
  View mGuideViewContainer;
  ImageView mHandView;
  ImageView mPressHandView;
  Switch mSwitchButton;
  AnimatorSet mGuideAnim;
  /**
   * Bound to the Looper of the thread that first calls getInstance; its runnables touch views, so
   * that thread must be the UI thread.
   */
  Handler mHandler = new Handler();
  private Context mContext;
  /**
   * Incremented at the start of each play and reset to 0 by a touch or by removeGuideView, so the
   * next full show gets all of its plays again.
   */
  int mAnimCount = 0;
  boolean isAnimRunning = false;

  private NotificationAccessGuideAnimManager(Context context) {
    mContext = context;
    initGuideViewWindowParams();
    initGuideViews();
    mGuideAnim = new AnimatorSet();
    final Resources resources = mContext.getResources();
    // Both animators use the same padding distance and play together, so the hand moves diagonally
    // right and up.
    ObjectAnimator comePlayAnim = ObjectAnimator.ofFloat(mHandView, View.TRANSLATION_X,
        resources.getDimensionPixelOffset(R.dimen.notification_guide_view_padding));
    ObjectAnimator backPlayAnim = ObjectAnimator.ofFloat(mHandView, View.TRANSLATION_Y,
        -resources.getDimensionPixelOffset(R.dimen.notification_guide_view_padding));
    mGuideAnim.playTogether(comePlayAnim, backPlayAnim);
    mGuideAnim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // Every play resets the hands and the switch, because the previous end left the pressed
        // hand shown and offset and the switch checked.
        mAnimCount++;
        // The container was added INVISIBLE, so it first becomes visible here, when the first play
        // begins.
        mGuideViewContainer.setVisibility(View.VISIBLE);
        mSwitchButton.setChecked(false);
        mPressHandView.setVisibility(View.GONE);
        mHandView.setVisibility(View.VISIBLE);
        mHandView.setTranslationY(0f);
        mHandView.setTranslationX(0f);
        mPressHandView.setTranslationX(0f);
        mPressHandView.setTranslationY(0f);
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        mPressHandView.setVisibility(View.VISIBLE);
        // Places the pressed hand at the same upward offset the moving hand reached, so it appears
        // to replace it in place.
        mPressHandView.setTranslationY(
            -resources.getDimensionPixelOffset(R.dimen.notification_guide_view_padding));
        mHandView.setVisibility(View.GONE);
        mSwitchButton.setChecked(true);
        if (mAnimCount <= DEFAULT_ANIM_REPEAT_TIMES) {
          mHandler.postDelayed(startGuideAnim, 1000);
        } else {
          mHandler.post(removeGuideViewRunnable);
        }
      }
    });
    mGuideAnim.setDuration(800);
  }

  public static NotificationAccessGuideAnimManager getInstance(Context context) {
    // Stores the application context, so the shared instance keeps no reference to the Activity or
    // other context the caller passes in.
    return mInstance == null ? (mInstance = new NotificationAccessGuideAnimManager(
        context.getApplicationContext())) : mInstance;
  }

  Runnable startGuideAnim = new Runnable() {
    @Override
    public void run() {
      // Clears any other pending copy of this runnable, so the set is not started twice from
      // stacked posts.
      mHandler.removeCallbacks(startGuideAnim);
      mGuideAnim.start();
      isAnimRunning = true;
    }
  };

  Runnable removeGuideViewRunnable = new Runnable() {
    @Override
    public void run() {
      mHandler.removeCallbacks(startGuideAnim);
      mHandler.removeCallbacks(removeGuideViewRunnable);
      removeGuideView();
    }
  };

  private void initGuideViewWindowParams() {
    mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    // TYPE_TOAST lets the view be added without an activity window. NOT_FOCUSABLE keeps key input
    // in the window below, while touches on the view still reach its touch listener.
    mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST,
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    mParams.gravity = Gravity.CENTER;
    final DisplayMetrics dm = new DisplayMetrics();
    mWindowManager.getDefaultDisplay().getMetrics(dm);
    mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    // Height comes from the display metrics read once at construction, so it does not follow a
    // later change in screen size.
    mParams.height = dm.heightPixels;
  }

  private void initGuideViews() {
    mGuideViewContainer = LayoutInflater
        .from(mContext)
        .inflate(R.layout.notification_access_guide_view, null);
    mGuideViewContainer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // AnimatorSet.cancel() also calls onAnimationEnd, which may post startGuideAnim again;
        // removing callbacks after the cancel clears that post.
        if (mGuideAnim.isRunning()) {
          mGuideAnim.cancel();
        }
        mHandler.removeCallbacks(startGuideAnim);
        mAnimCount = 0;
        removeGuideView();
        return true;
      }
    });
    mHandView = mGuideViewContainer.findViewById(R.id.iv_hand);
    mPressHandView = mGuideViewContainer.findViewById(R.id.iv_hand_pressed);
    mSwitchButton = mGuideViewContainer.findViewById(R.id.guide_switch);
  }

  public void removeGuideView() {
    // Returns without doing anything until a start has set the flag, so repeated calls are
    // harmless.
    if (!isAnimRunning) {
      return;
    }
    if (mWindowManager == null || mParams == null || mGuideViewContainer == null) {
      initGuideViews();
      initGuideViewWindowParams();
    }
    mAnimCount = 0;
    mHandler.removeCallbacks(startGuideAnim);
    isAnimRunning = false;
    try {
      // Removes the view only while it is attached; any exception from removeView is ignored.
      if (mGuideViewContainer.getParent() != null) {
        mWindowManager.removeView(mGuideViewContainer);
      }
    } catch (Exception e) {
    }
  }

  public void startAddGuideView() {
    try {
      // Adds the view only when it is detached, so calling this again restarts the clip without
      // adding the view twice. mAnimCount is not reset here, so such a restart continues the
      // current count.
      if (mGuideViewContainer.getParent() == null) {
        mGuideViewContainer.setVisibility(View.INVISIBLE);
        mWindowManager.addView(mGuideViewContainer, mParams);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Waits 600 ms before the first play; the view stays invisible until onAnimationStart shows
    // it.
    mHandler.postDelayed(startGuideAnim, 600);
    isAnimRunning = true;
  }
}
