package com.torrovex.launcher.config;

/**
 * Switches of the launcher that settings change at run time.
 */
public final class FeatureFlags {
    /** The dock has no all-apps button. */
    public static boolean NO_ALL_APPS_ICON = false;
}
