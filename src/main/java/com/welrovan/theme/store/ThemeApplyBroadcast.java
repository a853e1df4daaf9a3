package com.welrovan.theme.store;

/** Sent when the themes on the device or the store config changed: the store screens reload. */
public final class ThemeApplyBroadcast {
    public static final String ACTION = "com.welrovan.theme.ACTION_THEMES_CHANGED";
}
