/*
 * Passes each animator frame into the circle's progress.
 */
package com.torrovex.ad;

import android.animation.ValueAnimator;

final class ClearAdCircleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final ClearAdCircle circle;

  ClearAdCircleUpdateListener(ClearAdCircle circle) {
    this.circle = circle;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    float value = ((Float)animation.getAnimatedValue()).floatValue();
    circle.setProgress(value);
    // The exact float comparison stops the animator only when a frame lands exactly on
    // animationEnd.
    if (value == circle.animationEnd)
      circle.animator.cancel();
  }
}
