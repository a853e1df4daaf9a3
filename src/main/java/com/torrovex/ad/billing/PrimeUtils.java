package com.torrovex.ad.billing;

import android.app.Activity;
import android.content.Context;

import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.AppUtil;
import com.midelor.util.EventReporter;

/**
 * The prime (paid) state and the prime screen's bookkeeping, kept in the launcher's settings store.
 */
public final class PrimeUtils {

    /** The one-time prime key was bought. */
    public static boolean isPurchased() {
        return LauncherPrefs.getBooleanCustomDefault("prime_purchased", false);
    }

    public static void setPurchased() {
        LauncherPrefs.putBoolean("prime_purchased", true);
    }

    /** A prime subscription is running. */
    public static boolean isSubUser() {
        return LauncherPrefs.getBooleanCustomDefault("prime_sub_user", false);
    }

    public static void setSubUser(boolean subUser) {
        LauncherPrefs.putBoolean("prime_sub_user", subUser);
    }

    /** The yearly plan's price as the store last gave it, "" before that. */
    public static String getYearSubPrice() {
        return LauncherPrefs.getStringCustomDefault("prime_year_sub_price", "");
    }

    public static void setYearSubPrice(String price) {
        LauncherPrefs.putString("prime_year_sub_price", price);
    }

    /** Counts a click on the prime screen and reports it. */
    public static void logRateClick(Context context) {
        int clicks = LauncherPrefs.getIntCustomDefault("prime_click_count", 0) + 1;
        LauncherPrefs.putInt("prime_click_count", clicks);
        EventReporter.reportEvent(context, "prime_click", String.valueOf(clicks));
    }

    /** True, and the time is noted, when a day has passed since the key's last noted time. */
    public static boolean isCooldownElapsed(Context context, String key) {
        long now = System.currentTimeMillis();
        long last = LauncherPrefs.getLongCustomDefault(key);
        if (last > 0 && now - last < 24 * 3600 * 1000L) {
            return false;
        }
        LauncherPrefs.putLong(key, now);
        return true;
    }

    /** Opens the prime screen for a user who is not prime; true when it was opened. */
    public static boolean startPrimeActivity(Activity activity) {
        if (AppUtil.isPrimeUser(activity)) {
            return false;
        }
        PrimeActivity.launch(activity);
        return true;
    }
}
