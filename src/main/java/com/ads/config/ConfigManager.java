package com.ads.config;

import android.content.Context;

/**
 * Called at app start in the main process: sets up the ad registry and preloads its ads.
 */
public final class ConfigManager {

    public static void init(Context context) {
        AdManager.getInstance(context).loadIfNeeded(context);
    }
}
