package com.welrovan.theme.store;

/** Sent when a theme was removed: the store screens reload. */
public final class ThemeRemoveBroadcast {
    public static final String ACTION = "com.welrovan.theme.ACTION_THEME_REMOVED";
}
