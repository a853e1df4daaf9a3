/*
 * Tests the ad manager against a config served by the stub server. setUp resets the ad state, sets
 * the Play store package as this app's installer, installs one extra app and downloads the config,
 * so each test starts from AdManager.getInstance building its ad list from that config. The tests
 * read the private ad list by reflection, fire connectivity callbacks and advance the main looper
 * by hand, and check the daily counters in the "damixgg_pref" preferences, which getDailyCount
 * reads back.
 */
package com.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.da.config.service.DaMixggIntentService;
import com.da.config.service.DaMixggIntentServiceTest;
import com.welrovan.oreo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Same preferences file that getDailyCount reads, so tests can write counts here directly to
     * put the manager just past or just under a limit.
     */
    private final SharedPreferences counters = context.getSharedPreferences("damixgg_pref", 0);

    @Before
    public void setUp() throws Exception {
        // Clears the shared ad state before the config is downloaded again, so a manager or
        // counter from an earlier test does not carry over.
        TestSupport.resetAds();
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        TestSupport.installApp(context, "com.facebook.katana", "Facebook");
        DaMixggIntentServiceTest.downloadConfig("/all_cfg_new.txt");
    }

    @SuppressWarnings("unchecked")
    private static List<AdBase> ads(AdManager manager) {
        // Reads the manager's private adList field by reflection; the cast is unchecked, which is
        // why the method carries the suppression.
        return (List<AdBase>) TestSupport.getField(manager, "adList");
    }

    /**
     * Calls onAvailable on every callback registered so far; if none are registered nothing
     * happens, so this is used only after getInstance has run.
     */
    private void networkUp() {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    @Test
    public void adConfigBecomesOrderedBeans() {
        List<AdBase> ads = ads(AdManager.getInstance(context));

        List<String> kinds = new ArrayList<>();
        for (AdBase ad : ads) {
            kinds.add(ad.provider + "/" + ad.adType);
        }
        // the banner is dropped; admob comes first as ad_priority_source says, in config order
        assertEquals(List.of("admob/interstitial", "admob/app_open", "admob/interstitial", "fb/interstitial", "zmob/interstitial"), kinds);
        // The first admob interstitial carries the unit id taken from the config.
        assertEquals("ca-app-pub-1000/2000", ads.get(0).adUnitId);
        // The second admob interstitial is a disabled bean whose delegate is the first one, not an
        // independent ad.
        assertSame(ads.get(0), ads.get(2).delegate);
        assertFalse(ads.get(2).enabled);
        assertTrue(ads.get(3) instanceof FacebookAdBean);
        // The zmob entry becomes an AppRecommendAd limited to one slot.
        assertEquals(1, ((AppRecommendAd) ads.get(4)).maxSlots);
    }

    @Test
    public void interstitialIsPreloadedPickedShownAndClosed() throws Exception {
        AdManager manager = AdManager.getInstance(context);
        // The network is reported up before preloadAds, and the looper is then advanced ten
        // seconds of fake time so the posted load work can run.
        networkUp();
        manager.preloadAds(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        List<AdBase> ads = ads(manager);
        // Index 3 is the fb interstitial; checkAd being true shows it was loaded by the preload.
        assertTrue(ads.get(3).checkAd());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Even with the fb bean ready, the admob bean at index 0, first in the ordered list, is
        // the one picked.
        AdBase ad = manager.pickAdToShow(activity);
        assertSame(ads.get(0), ad);
        Object shownAd = ad.getAd();
        boolean[] closed = {false};
        // The listener sets a one-element array because a lambda can only capture effectively
        // final locals.
        ad.setListener(() -> closed[0] = true);

        // showAd returns the bean it showed; right after the show the bean holds no ad and
        // pickAdToShow gives null.
        assertSame(ad, manager.showAd(ad, activity, null));
        assertNull(ad.getAd());
        assertNull(manager.pickAdToShow(activity));

        // The close and the counter update happen off the test thread, so the test polls for both.
        TestSupport.await(() -> closed[0] && AdManager.getDailyCount(context, "daily_show_ad") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // After closing, the bean has loaded again: checkAd is true with a different ad object
        // than the one shown.
        assertTrue(ad.checkAd());
        assertNotSame(shownAd, ad.getAd());
        // Waits and checks again so that a late second increment of the show counter would fail
        // the test; the count must stay at 1.
        Thread.sleep(200);
        assertEquals(1, AdManager.getDailyCount(context, "daily_show_ad"));
    }

    @Test
    public void requestsStopPastTheDailyLimits() {
        AdBase admob = ads(AdManager.getInstance(context)).get(0);
        // one cap past its limit (shows: 8) is enough, both for a reload and for a load
        counters.edit().putInt("daily_show_ad", 9).commit();
        admob.updateAd(context);
        assertEquals("none", admob.state);
        admob.loadAd(context);
        assertEquals("none", admob.state);

        // At 8, equal to the limit, loading starts, while 9 blocks it: requests stop only once the
        // count exceeds the limit.
        counters.edit().putInt("daily_show_ad", 8).commit();
        admob.loadAd(context);
        assertEquals("loading", admob.state);
    }

    @Test
    public void newDayReportsAndClearsYesterdaysCounters() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Stores yesterday as the last upload day; on day 1 it uses 2 instead, which still differs
        // from today.
        counters.edit().putInt("upload_current_day", today == 1 ? 2 : today - 1).putInt("daily_req_ad_filled", 3)
                .putInt("daily_req_ad_no_filled", 1).putInt("daily_show_ad", 2).putInt("daily_click_ad", 1).commit();

        // Creating the manager is the only call made; it alone triggers the new-day report.
        AdManager.getInstance(context);

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            events.add(item.msg);
        }
        // ShadowLog captures analytics calls under the tag "MobclickAgent", each counter's value
        // appearing as its type; containsAll lets other events appear too.
        assertTrue(events.containsAll(List.of("ad_req_filled_para {type=3}", "ad_req_no_filled_para {type=1}",
                "ad_show_para {type=2}", "ad_click_para {type=1}")));
        // The day update and clearing finish asynchronously, so the test waits for the stored day
        // to become today before checking that the counters are gone.
        TestSupport.await(() -> counters.getInt("upload_current_day", 0) == today);
        assertFalse(counters.contains("daily_req_ad_filled"));
        assertFalse(counters.contains("daily_show_ad"));
    }

    @Test
    public void appOpenAdShowsOnReturnAfterTheInterval() throws Exception {
        // the host creates the manifest's providers: this one starts ProcessLifecycleOwner
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.welrovan.oreo.lifecycle-process");
        AdManager.getInstance(context);
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // back within the interval: no ad
        home.pause().stop();
        // One second of fake time, far inside the 30-minute interval the config sets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Still true means no app-open ad was shown on this return, since a show turns it false.
        assertTrue(DaMixggIntentService.canShowAppOpenAd(context));

        // back after 31 minutes: the app-open ad shows
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AdMobBean) ads(AdManager.getInstance(context)).get(1)).lastHiddenTime -= 31 * 60000L;
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // False now because an app-open ad was shown on this return, which also brings the show
        // counter to 1.
        assertFalse(DaMixggIntentService.canShowAppOpenAd(context));
        TestSupport.await(() -> AdManager.getDailyCount(context, "daily_show_ad") == 1);
    }
}
