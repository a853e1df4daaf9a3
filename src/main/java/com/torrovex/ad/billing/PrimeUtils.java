package com.torrovex.ad.billing;

import com.torrovex.launcher.setting.LauncherPrefs;

/**
 * The prime (paid) state, kept in the launcher's settings store.
 */
public final class PrimeUtils {

    /** The one-time prime key was bought. */
    public static boolean isPurchased() {
        return LauncherPrefs.getBooleanCustomDefault("prime_purchased", false);
    }

    /** A prime subscription is running. */
    public static boolean isSubUser() {
        return LauncherPrefs.getBooleanCustomDefault("prime_sub_user", false);
    }
}
