/*
 * Byte counts under 1024 are printed as whole bytes, with negatives shown as 0 B; larger counts
 * get one decimal.
 */
package com.welrovan.sidebar.utils;

import java.util.Locale;

/**
 * Byte counts as short texts: "512 B", "3.4 KB", "812.0 MB", "1.5 GB".
 */
public final class SizeFormatter {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(0, bytes) + " B";
        }
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 while the value is still at least 1024, so 1536 MB becomes 1.5 GB;
        // anything larger stays in TB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}
