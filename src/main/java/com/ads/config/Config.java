package com.ads.config;

/**
 * Build switches of the ad code. In debug the config and recommend list are fetched on every start.
 */
public final class Config {
    public static boolean debug;
}
