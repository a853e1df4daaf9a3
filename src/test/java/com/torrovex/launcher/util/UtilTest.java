/*
 * Exercises the launcher's util classes under Robolectric with native graphics, so Bitmap pixels,
 * PNG encoding and decoding really run. The tests cover AppUtil's prime check, launch intents,
 * component list parsing and new-user state, and the store link with its web fallback. They also
 * cover Launcher ending its process on a font scale change, AutoChangeColorUtil's light detection
 * from palettes, BitmapUtil's subsampling, and the ActivityThread handler hook leaving the
 * callback untouched. Every test uses the one application held in the app field.
 */
package com.torrovex.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.palette.graphics.Palette;

import com.torrovex.launcher.Launcher;
import com.welrovan.oreo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appUtilKeepsPrimeChecksAndBuildsIntents() {
        // A fresh install with no recorded purchase is not prime.
        assertFalse(AppUtil.isPrimeUser(app));

        // getIntent builds an explicit intent for the given component with the launcher category.
        Intent launch = AppUtil.getIntent("com.example.chess", "com.example.chess.Main");
        assertEquals(new ComponentName("com.example.chess", "com.example.chess.Main"), launch.getComponent());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        // getAllAppsIntentURI must equal the getIntentURI intent encoded with toUri(0).
        assertEquals(AppUtil.getIntentURI("oreo", "launcher_all_apps").toUri(0),
                AppUtil.getAllAppsIntentURI("oreo", "launcher_all_apps"));
        // Entries are "package/class" split on ';'; the empty entries from ";;" and the trailing
        // ';' are skipped, so only two names come back.
        List<ComponentName> names = AppUtil.getComponentNameList("a/a.Main;;b/b.Main;");
        assertEquals(List.of(new ComponentName("a", "a.Main"), new ComponentName("b", "b.Main")), names);

        // isNewUser holds until setCurrentVersion records the current version.
        assertTrue(AppUtil.isNewUser());
        AppUtil.setCurrentVersion();
        assertFalse(AppUtil.isNewUser());
    }

    @Test
    public void gotoGooglePlayOpensTheStoreOrFallsBackToTheWebPage() {
        // By default the shadow application records any started intent, so the market link aimed
        // at the store package is what gets started.
        AppUtil.gotoGooglePlay(app, "com.example.chess");
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.chess", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        // no store app to answer: the web page opens
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.chess"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        AppUtil.gotoGooglePlay(app, "com.example.chess");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(web.getData(), started.getData());
        assertNull(started.getPackage());
    }

    @Test
    public void launcherEndsItsProcessWhenFontScaleChanges() {
        // Launcher must be running to receive the configuration broadcast; once the font scale
        // changes (here to 1.3) it kills its own process, which ShadowProcess records.
        Robolectric.buildActivity(Launcher.class).setup();
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.fontScale = 1.3f;
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void wallpaperPaletteTellsLightFromDark() {
        // WallpaperManager itself cannot run under Robolectric 4.18.1 on SDK 35 (a class of SDK 36 is
        // missing), so the palettes come from bitmaps here
        Bitmap light = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A near-white bitmap's palette counts as super light, and the dark blue one's does not.
        light.eraseColor(Color.rgb(250, 250, 240));
        assertTrue(AutoChangeColorUtil.isSuperLight(Palette.from(light).generate()));

        Bitmap dark = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.rgb(20, 30, 60));
        assertFalse(AutoChangeColorUtil.isSuperLight(Palette.from(dark).generate()));
    }

    @Test
    public void bitmapUtilSubsamplesLargeImages() throws Exception {
        File file = new File(app.getCacheDir(), "large.png");
        Bitmap large = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            large.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 400x400 PNG reads back at full width; asking for 100x100 decodes it at width 100,
        // and a missing file gives null rather than an exception.
        assertEquals(400, BitmapUtil.getBitmap(file.getPath()).getWidth());
        assertEquals(100, BitmapUtil.getBitmap(file.getPath(), 100, 100).getWidth());
        assertNull(BitmapUtil.getBitmap(new File(app.getCacheDir(), "missing.png").getPath()));
    }

    @Test
    public void activityThreadHookDoesNothingFromApi28() throws Exception {
        // Reflection reaches the current ActivityThread's mH handler; its mCallback must be the
        // same before and after the hook call.
        Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        Handler handler = (Handler) TestSupport.getField(thread, "mH");
        Field callback = Handler.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        Object before = callback.get(handler);
        ActivityThreadHCallbackProxy.tryHookActityThreadH();
        assertEquals(before, callback.get(handler));
    }
}
