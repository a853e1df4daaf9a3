/*
 * Hands out a new, empty AnimatorSet on each call and keeps no state of its own.
 */
package com.torrovex.launcher;

import android.animation.AnimatorSet;

public final class LauncherAnimUtils {

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }
}
