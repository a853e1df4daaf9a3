/*
 * Tests the config service against the stub server: downloadConfig points configUrl at a path and
 * runs the service once on this thread, and other tests reuse it as setup. Answers come from the
 * downloaded config, or from fixed defaults when the download fails; the show gates depend on
 * timestamps kept in the "damixgg_config" preferences.
 */
package com.da.config.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DaMixggIntentServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the config service once, downloading from the given address of the stub server. */
    public static void downloadConfig(String path) throws Exception {
        // configUrl is static, so it stays set for later callers until changed again.
        DaMixggIntentService.configUrl = StubServer.start() + path;
        Robolectric.buildIntentService(DaMixggIntentService.class, new Intent()).create().handleIntent();
    }

    private void showedMinutesAgo(String key, int minutes) {
        // Backdates a stored show time directly instead of waiting: 30 minutes puts it 1,800,000
        // ms before now.
        context.getSharedPreferences("damixgg_config", 0).edit().putLong(key, System.currentTimeMillis() - minutes * 60000L).commit();
    }

    @Test
    public void configServiceAnswersFromDownloadedConfig() throws Exception {
        downloadConfig("/all_cfg_new.txt");

        assertTrue(DaMixggIntentService.getAdConfig(context).contains("\"ads_v3\""));
        assertEquals(20, DaMixggIntentService.getRequestLimit(context));
        assertEquals(8, DaMixggIntentService.getShowLimit(context));
        assertEquals(4, DaMixggIntentService.getClickLimit(context));
        assertEquals(2, DaMixggIntentService.getZmobShowRate(context));
        assertEquals(30, DaMixggIntentService.getAppOpenIntervalMinutes(context));

        assertTrue(DaMixggIntentService.canShowAd(context));
        // Right after a show canShowAd is false; one minute later it is true again, so the gap is
        // at most one minute.
        DaMixggIntentService.onAdShown(context);
        assertFalse(DaMixggIntentService.canShowAd(context));
        showedMinutesAgo("last_ad_shown", 1);
        assertTrue(DaMixggIntentService.canShowAd(context));

        assertTrue(DaMixggIntentService.canShowAppOpenAd(context));
        // The app-open gate is false just after a show and true again at 30 minutes, matching the
        // 30-minute interval read above.
        DaMixggIntentService.onAppOpenAdShown(context);
        assertFalse(DaMixggIntentService.canShowAppOpenAd(context));
        showedMinutesAgo("last_app_open_shown", 30);
        assertTrue(DaMixggIntentService.canShowAppOpenAd(context));
    }

    @Test
    public void configServiceUsesDefaultsWhenDownloadFails() throws Exception {
        // A path the stub server does not serve, so the download fails.
        downloadConfig("/no_such_config.txt");

        // Without a config the ad config is an empty string, the limits are 100, 10 and 5, the
        // zmob rate is 3, and preload, fb ads and recommendations are all on.
        assertEquals("", DaMixggIntentService.getAdConfig(context));
        assertEquals(100, DaMixggIntentService.getRequestLimit(context));
        assertEquals(10, DaMixggIntentService.getShowLimit(context));
        assertEquals(5, DaMixggIntentService.getClickLimit(context));
        assertEquals(3, DaMixggIntentService.getZmobShowRate(context));
        assertTrue(DaMixggIntentService.shouldPreload(context));
        assertTrue(DaMixggIntentService.isFbAdAllowed(context));
        assertTrue(DaMixggIntentService.isRecommendEnabled(context));
    }
}
