package com.example.search.utils;

import android.view.animation.Interpolator;

/** Eases in and out (smoothstep), for devices without PathInterpolator. */
public class SmoothInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return t * t * (3 - 2 * t);
    }
}
