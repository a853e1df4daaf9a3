/*
 * Holds a global enabled switch, true by default; init and refresh do nothing.
 */
package com.da.config.core;

public final class FeatureFlags {
    public static boolean enabled = true;
    public static void init()
    {
    }
    public static void refresh()
    {
    }
}
