package com.welrovan.sidebar;

import android.graphics.drawable.Drawable;

/**
 * An app as the app picker lists it: its label and icon.
 */
public class AppItem {
    public String title;
    public Drawable icon;
}
