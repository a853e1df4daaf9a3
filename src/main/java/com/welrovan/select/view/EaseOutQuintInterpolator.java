/*
 * Eases animation progress out with a quintic curve, (t-1)^5 + 1, so motion starts fast and
 * settles exactly at 1.
 */
package com.welrovan.select.view;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {
   public static final EaseOutQuintInterpolator INSTANCE = new EaseOutQuintInterpolator();

   public float getInterpolation(float t) {
      t--;
      return t * t * t * t * t + 1.0F;
   }
}
