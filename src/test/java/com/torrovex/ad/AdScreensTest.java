/*
 * Robolectric tests of the ad-related screens: the news feed's loading and failure states, the web
 * news screen's feed choice and back handling, the rate dialog, the percentage circle, and
 * recommended apps built by a config service with cached icons. Activities are launched through
 * their own static start methods and then built from the intent those methods recorded. The intent
 * under test is therefore the one the code itself produces.
 */
package com.torrovex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cyratra.android.TaboolaWidget;
import com.da.config.service.AppRecommendIntentService;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.SuggestAppInfo;
import com.welrovan.oreo.R;
import com.welrovan.oreo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newsScreenHidesLoadingOnReceiveAndShowsFailure() {
        // start() only records the intent on the application. Building from that intent gives the
        // screen its real extras.
        NewsAdActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        NewsAdActivity news = Robolectric.buildActivity(NewsAdActivity.class, intent).setup().get();
        // Idling runs the feed's load attempt to its end.
        shadowOf(Looper.getMainLooper()).idle();
        // the feed's servers cannot be reached
        assertEquals(View.GONE, news.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.loading_fail).getVisibility());

        // This instance is only created, not resumed, so no load outcome has arrived when the
        // callback is called by hand.
        NewsAdActivity received = Robolectric.buildActivity(NewsAdActivity.class, intent).create().get();
        // Receiving an ad hides both the loading view and the failure view.
        received.taboolaDidReceiveAd((TaboolaWidget) received.findViewById(R.id.taboola_view));
        assertEquals(View.GONE, received.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, received.findViewById(R.id.loading_fail).getVisibility());
    }

    @Test
    @Config(qualifiers = "id")
    public void webNewsLoadsTheLanguagesFeedAndBackGoesBack() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebviewActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(view);
        assertTrue(shadow.getLastLoadedUrl().startsWith("http://iflow.ucnews.id/"));

        // With history available, the back key is consumed and turns into exactly one goBack call
        // instead of finishing the screen.
        shadow.setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void rateDialogButtonsRunTheirListeners() {
        RateDialog dialog = new RateDialog(app);
        List<String> clicks = new ArrayList<>();
        dialog.setRateClickListener(v -> clicks.add("rate"));
        dialog.setLatterClickListener(v -> clicks.add("later"));
        dialog.show();
        // Rate keeps the dialog open while later dismisses it. Both listeners still run, in click
        // order.
        dialog.findViewById(R.id.rate).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.latter).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("rate", "later"), clicks);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void clearAdCircleDrawsThePercentage() {
        ClearAdCircle circle = new ClearAdCircle(app, null);
        circle.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 200, 200);
        // Progress 180 must be drawn as 50%, which is read from the last text drawn.
        circle.setProgress(180);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        circle.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        assertEquals("50%", shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1).text);
    }

    @Test
    public void recommendedAppsAreRecentOnesWithCachedIcons() throws Exception {
        // Clearing Picasso's singleton makes its next use build a new instance for this
        // application.
        TestSupport.setStatic(com.squareup.picasso.Picasso.class, "singleton", null);
        // The service fetches its config from the stub server's recommend endpoint.
        System.setProperty("oreo.recommend_url", StubServer.start() + "/personal/config.php");
        Robolectric.buildIntentService(AppRecommendIntentService.class, new Intent()).create().handleIntent();

        List<ArrayList<AppInfo>> results = new ArrayList<>();
        // Every poll's list is kept, so the last one, with exactly two apps, can be inspected
        // after the wait.
        TestSupport.await(() -> {
            ArrayList<AppInfo> apps = RecommendedAppsHelper.getRecommendedApps(app);
            results.add(apps);
            return apps.size() == 2;
        });
        for (AppInfo info : results.get(results.size() - 1)) {
            // Every recommended app must already carry an icon bitmap and be a SuggestAppInfo with
            // infoType 107.
            assertTrue(info.iconBitmap != null && ((SuggestAppInfo) info).infoType == 107);
        }

        // With recommend_enable false in the stored config, the helper returns an empty list.
        app.getSharedPreferences("damixgg_config", 0).edit().putString("config", "{\"recommend_enable\": false}").commit();
        assertTrue(RecommendedAppsHelper.getRecommendedApps(app).isEmpty());
    }
}
