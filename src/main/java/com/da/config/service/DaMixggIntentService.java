package com.da.config.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ads.config.Config;
import com.da.config.core.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's ad and feature config service. It downloads the config, a JSON object, from configUrl,
 * keeps it, and answers the limits, rates and switches of the ad code from it, with defaults while
 * there is none. Besides the ad list that AdManager reads (ad_priority_source, vo/ads_v3/ads_v2/ads)
 * the config holds:
 * req_limit, show_limit, click_limit: the daily request, show and click limits;
 * ad_interval: minutes between two interstitials; preload: preload ads at start;
 * fb_enable: Facebook ads allowed; app_open_enable, app_open_interval: app-open ads and the minutes
 * between two of them; zmob_rate: a ready recommended app is shown one time in this many;
 * recommend_enable: recommended apps are shown.
 */
public class DaMixggIntentService extends IntentService {
    public static String configUrl;
    private static final String PREFS = "damixgg_config";
    private static final long MAX_AGE = 6 * 3600 * 1000;

    public DaMixggIntentService() {
        super("DaMixggIntent");
    }

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, DaMixggIntentService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Called when the ad registry is set up: starts the service when the kept config is missing or old. */
    public static void init(Context context) {
        if (isStale(prefs(context))) {
            start(context);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = prefs(this);
        if (configUrl == null || !(Config.debug || isStale(prefs))) {
            return;
        }
        try {
            String body = HttpRequest.fetchString(configUrl, new Bundle());
            new JSONObject(body);
            prefs.edit().putString("config", body).putLong("config_time", System.currentTimeMillis()).commit();
        } catch (Exception e) {
            // the kept config, or the defaults, stay in use
            e.printStackTrace();
        }
    }

    private static boolean isStale(SharedPreferences prefs) {
        return !prefs.contains("config_time") || System.currentTimeMillis() - prefs.getLong("config_time", 0) >= MAX_AGE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONObject config(Context context) {
        try {
            return new JSONObject(getAdConfig(context));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static long minutesSince(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(key) ? (System.currentTimeMillis() - prefs.getLong(key, 0)) / 60000 : Long.MAX_VALUE;
    }

    public static String getAdConfig(Context context) {
        return prefs(context).getString("config", "");
    }

    public static int getRequestLimit(Context context) {
        return config(context).optInt("req_limit", 100);
    }

    public static int getShowLimit(Context context) {
        return config(context).optInt("show_limit", 10);
    }

    public static int getClickLimit(Context context) {
        return config(context).optInt("click_limit", 5);
    }

    public static boolean shouldPreload(Context context) {
        return config(context).optBoolean("preload", true);
    }

    public static boolean isFbAdAllowed(Context context) {
        return config(context).optBoolean("fb_enable", true);
    }

    public static boolean isRecommendEnabled(Context context) {
        return config(context).optBoolean("recommend_enable", true);
    }

    public static int getZmobShowRate(Context context) {
        return config(context).optInt("zmob_rate", 3);
    }

    public static int getAppOpenIntervalMinutes(Context context) {
        return config(context).optInt("app_open_interval", 30);
    }

    public static boolean canShowAd(Context context) {
        return minutesSince(context, "last_ad_shown") >= config(context).optInt("ad_interval", 1);
    }

    public static boolean canShowAppOpenAd(Context context) {
        return config(context).optBoolean("app_open_enable", true)
                && minutesSince(context, "last_app_open_shown") >= getAppOpenIntervalMinutes(context);
    }

    public static void onAdShown(Context context) {
        prefs(context).edit().putLong("last_ad_shown", System.currentTimeMillis()).apply();
    }

    public static void onAppOpenAdShown(Context context) {
        prefs(context).edit().putLong("last_app_open_shown", System.currentTimeMillis()).apply();
    }
}
