package com.da.config.util;

/**
 * Debug trace point of the ad code; release builds log nothing.
 */
public final class LogUtil {

    public static void log() {
    }
}
