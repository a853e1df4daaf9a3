package com.torrovex.launcher.util;

import android.content.Context;
import android.content.res.TypedArray;

public final class Themes {

    /** The colour the context's theme gives the attribute, 0 when it gives none. */
    public static int getAttrColor(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        int color = ta.getColor(0, 0);
        ta.recycle();
        return color;
    }

    /** The dark-mode colour of a part of the launcher; -1, as this launcher has no dark mode. */
    public static int getDarkModeColor(int part) {
        return -1;
    }
}
