package com.da.config.startup;

import android.content.Context;

import com.da.config.service.DaMixggIntentService;

/**
 * Called at app start: starts the config service, which refreshes the ad and feature config.
 */
public final class ConfigInitializer {

    public static void init(Context context) {
        DaMixggIntentService.start(context);
    }
}
