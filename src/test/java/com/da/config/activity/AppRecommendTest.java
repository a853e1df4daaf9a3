/*
 * Exercises app recommendations end to end. setUp installs one app, points the recommend URL at
 * the stub server and runs AppRecommendIntentService once, which builds the recommended and recent
 * lists and caches logos and big images. showRecommendedApp then downloads the ad config, finds
 * the AppRecommendAd bean, loads and shows it in a host activity, and starts AppRecommendActivity
 * from the intent the host launched. The tests check the cached lists and files, the views of that
 * activity, a download cut short, and the install and close buttons.
 */
package com.da.config.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.config.AdBase;
import com.ads.config.AdManager;
import com.ads.config.AppRecommendAd;
import com.ads.config.R;
import com.da.config.service.AppRecommendIntentService;
import com.da.config.service.AppRecommendIntentService.AppItem;
import com.da.config.service.DaMixggIntentServiceTest;
import com.da.config.view.MediaView;
import com.sun.net.httpserver.HttpServer;
import com.welrovan.oreo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds();
        // Installed before the service runs, so it is already present when the list is built.
        TestSupport.installApp(context, "com.example.notes", "Notes");
        // The service reads its URL from this system property; StubServer.start returns the stub
        // server's base address.
        System.setProperty("oreo.recommend_url", StubServer.start() + "/personal/config.php");
        // handleIntent runs the service's work on this thread, so the lists and files exist by the
        // time each test starts.
        Robolectric.buildIntentService(AppRecommendIntentService.class, new Intent()).create().handleIntent();
    }

    private static List<String> names(List<AppItem> items) {
        List<String> names = new ArrayList<>();
        for (AppItem item : items) {
            names.add(item.appName);
        }
        return names;
    }

    private AppRecommendActivity showRecommendedApp() throws Exception {
        DaMixggIntentServiceTest.downloadConfig("/all_cfg_new.txt");
        AdManager manager = AdManager.getInstance(context);
        AppRecommendAd zmob = null;
        // Keeps the last AppRecommendAd in the list; this config has one, the zmob entry.
        for (AdBase ad : (List<AdBase>) TestSupport.getField(manager, "adList")) {
            if (ad instanceof AppRecommendAd) {
                zmob = (AppRecommendAd) ad;
            }
        }
        // Loads the bean so checkAd is true before it is shown.
        zmob.updateAd(context);
        assertTrue(zmob.checkAd());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Shown into the host's decor view; the bean starts the recommend activity from the host,
        // and that intent is captured next.
        manager.showAd(zmob, host, (ViewGroup) host.getWindow().getDecorView());
        Intent started = shadowOf(host).getNextStartedActivity();
        // Building from the captured intent runs the activity with the same extras the bean put
        // in.
        return Robolectric.buildActivity(AppRecommendActivity.class, started).setup().get();
    }

    @Test
    public void recommendedAppIsFetchedCachedAndShown() throws Exception {
        // the installed app is skipped; an app without a big resource does not stop the list
        assertEquals(List.of("Weather Now", "Chess"), names(AppRecommendIntentService.loadRecommendList(context)));
        // The recent list comes back in the opposite order to the recommended list.
        assertEquals(List.of("Chess", "Weather Now"), names(AppRecommendIntentService.loadRecentList(context)));
        assertTrue(AppRecommendIntentService.getLogoFile(context, "com.example.weather").isFile());
        // The big image is cached under the fixed name big_resource.png.
        assertEquals("big_resource.png", AppRecommendIntentService.getBigResourceFile(context, "com.example.weather").getName());

        AppRecommendActivity activity = showRecommendedApp();
        // The first recommended app's name and its description reach the activity's text views.
        assertEquals("Weather Now", ((TextView) activity.findViewById(R.id.k)).getText().toString());
        assertEquals("Forecasts for your city", ((TextView) activity.findViewById(R.id.j)).getText().toString());
        MediaView media = activity.findViewById(R.id.f);
        // The media view already shows its image, while the logo arrives later, which is why the
        // logo is awaited.
        assertTrue(((ImageView) media.getChildAt(0)).getDrawable() != null);
        ImageView logo = activity.findViewById(R.id.i);
        TestSupport.await(() -> logo.getDrawable() != null);
    }

    @Test
    public void downloadCutShortLeavesNoCachedFile() throws Exception {
        // the server promises 100 bytes, sends 10 and drops the connection
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Content-Length is announced as 100 but only 10 bytes are sent before closing, so the
            // client receives a short body.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        server.start();
        try {
            // A short download must leave no partial file behind: getBigResourceFile returns null
            // afterwards.
            AppRecommendIntentService.cacheResource(context, "com.example.chess",
                    Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/chess_big.png"), "big_resource");
        } finally {
            // Stopped in finally so the server is shut down even if cacheResource throws.
            server.stop(0);
        }
        assertNull(AppRecommendIntentService.getBigResourceFile(context, "com.example.chess"));
    }

    @Test
    public void installOpensStoreAndRecordsPackageAndCloseFinishes() throws Exception {
        AppRecommendActivity activity = showRecommendedApp();
        // Install opens the market URI for the package, aimed at the Play store app, and records
        // the package among the last clicked ones.
        activity.findViewById(R.id.a).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.weather", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(AppRecommendActivity.getLastClickedPackages(context).contains("com.example.weather"));

        // The close button finishes the activity.
        activity.findViewById(R.id.h).performClick();
        assertTrue(activity.isFinishing());
    }
}
