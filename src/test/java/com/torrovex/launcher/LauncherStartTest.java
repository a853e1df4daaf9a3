/*
 * Robolectric tests of application and launcher startup and of the storage the launcher relies on.
 * They cover the one-time move of SharedPreferences into MMKV stores during
 * LauncherApplication.onCreate, the ad and config setup with the services it starts, and finishing
 * a Launcher that is not the home task. They also cover loading installed apps into the model and
 * the search list, the LauncherPrefs/SettingData settings store, and the favorites content
 * provider. The test instance itself subscribes to EventBus, collecting PreferenceChangeMessage
 * events in a list while it is registered.
 */
package com.torrovex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.ads.config.AdManager;
import com.da.config.service.AppRecommendIntentService;
import com.da.config.service.DaMixggIntentService;
import com.example.search.model.SearchAppInfo;
import com.preferencelib.preferences.PreferenceChangeMessage;
import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.LauncherSettings.Favorites;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsProvider;
import com.torrovex.launcher.setting.data.SettingData;
import com.welrovan.auto.wallpaper.settings.Prefs;
import com.welrovan.oreo.TestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    /**
     * The cast requires the test application to be a LauncherApplication; the tests call its
     * onCreate and getAllApps directly.
     */
    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
    /**
     * Filled only while this instance is registered with EventBus, which happens only in the
     * settings test.
     */
    private final List<PreferenceChangeMessage> messages = new ArrayList<>();

    /**
     * EventBus calls this for each PreferenceChangeMessage posted while the instance is
     * registered.
     */
    @Subscribe
    public void onPreferenceChange(PreferenceChangeMessage message) {
        messages.add(message);
    }

    @Test
    public void appStartMigratesOldPreferencesOnceAndSetsUpAdsAndConfig() throws Exception {
        // a start in a fresh process, on a device whose settings still lie in SharedPreferences
        TestSupport.resetAds();
        // Removing the migrate flags from the default, "cache" and "wallpaper_preferences" stores
        // makes onCreate run every migration again. Removing ui_drawer_color means the value read
        // afterwards can only have come from the migration.
        MMKV.defaultMMKV().remove("migrate_flag").remove("migrate_2_flag").remove("ui_drawer_color");
        // commit writes synchronously, so the values exist before onCreate reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ui_drawer_color", 5)
                .putBoolean("pref_change_wallpaper_every", true).commit();
        app.getSharedPreferences("cache", 0).edit().putString("weather", "sunny").commit();
        MMKV.mmkvWithID("cache").remove("migrate_flag");
        MMKV.mmkvWithID("wallpaper_preferences").remove("migrate_flag");
        // Calling onCreate directly stands for a new process start.
        app.onCreate();

        // Each old value must arrive in its new store: the drawer color in LauncherPrefs, the
        // wallpaper flag in the wallpaper Prefs, and the cache entry in the "cache" MMKV. The
        // migrated key must also be gone from the default SharedPreferences.
        assertEquals(5, LauncherPrefs.getIntCustomDefault("ui_drawer_color", 0));
        assertTrue(Prefs.get(app).getBoolean("pref_change_wallpaper_every", false));
        assertEquals("sunny", MMKV.mmkvWithID("cache").getString("weather", null));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("ui_drawer_color"));
        assertSame(app, AdManager.application);
        // The config URL is expected to equal the "oreo.config_url" system property.
        assertEquals(System.getProperty("oreo.config_url"), DaMixggIntentService.configUrl);
        List<String> services = new ArrayList<>();
        // Drains the shadow's queue of started services; getNextStartedService returns null once
        // it is empty.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.contains(DaMixggIntentService.class.getName()));
        assertTrue(services.contains(AppRecommendIntentService.class.getName()));

        // the next start does not migrate again
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ui_drawer_color", 7).commit();
        app.onCreate();
        assertEquals(5, LauncherPrefs.getIntCustomDefault("ui_drawer_color", 0));
    }

    @Test
    public void secondHomeFinishesTheLauncherOutsideTheHomeTask() {
        // The first Launcher starts with plain ACTION_MAIN and no HOME category. Once a HOME
        // launcher starts, the first is expected to be finishing.
        Launcher other = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        assertTrue(other.isFinishing());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void installedAppsLoadIntoModelAndSearchList() throws Exception {
        TestSupport.installApp(app, "com.example.weather", "Weather");
        TestSupport.installApp(app, "com.example.chess", "Chess");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        LauncherModel model = LauncherAppState.getInstance(launcher).getModel();
        // Apps load on a background thread, so the test polls until both installed apps are in the
        // model.
        TestSupport.await(() -> model.mBgAllAppsList.data.size() >= 2);

        List<String> titles = new ArrayList<>();
        for (AppInfo info : model.mBgAllAppsList.data) {
            titles.add(info.title.toString());
        }
        // Chess before Weather means the model's list is expected in alphabetical title order. The
        // search list must then match that order exactly.
        assertTrue(titles.indexOf("Chess") >= 0 && titles.indexOf("Chess") < titles.indexOf("Weather"));
        List<String> searchTitles = new ArrayList<>();
        for (SearchAppInfo info : app.getAllApps()) {
            searchTitles.add(info.title);
        }
        assertEquals(titles, searchTitles);
    }

    @Test
    public void settingsStoreReadsBackAndAnnouncesChanges() {
        // Defaults before any write: dock labels hidden, the all-apps button present, and the
        // drawer style "Light".
        assertTrue(SettingData.getShowDockAppLabel() == false && !SettingData.isNoAllAppButton());
        assertEquals("Light", SettingData.getDrawerBgColorStyle());

        // Registration only spans the writes. Unregistering in finally keeps this instance from
        // receiving events in later tests even if a write throws.
        EventBus.getDefault().register(this);
        try {
            LauncherPrefs.putBoolean("pref_dock_show_label", true);
            LauncherPrefs.putBoolean("pref_add_allapp", false);
            LauncherPrefs.putString("pref_drawer_bg_color_style", "Dark");
            // This is the fourth write, so its message is expected at index 3 with key and value
            // unchanged.
            LauncherPrefs.putInt("ui_dock_background_alpha", 40);
            LauncherPrefs.putFloat("ui_desktop_icon_scale", 1.2f);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(SettingData.getShowDockAppLabel());
        // Writing false to pref_add_allapp turns isNoAllAppButton true; the two are inverses.
        assertTrue(SettingData.isNoAllAppButton());
        assertEquals("Dark", SettingData.getDrawerBgColorStyle());
        // 88 is only the fallback; 40 is the stored value read back.
        assertEquals(40, SettingsProvider.getIntCustomDefault("ui_dock_background_alpha", 88));
        assertEquals(1.2f, SettingsProvider.getFloatCustomDefault("ui_desktop_icon_scale"), 0f);
        // An icon scale that was never written reads as 1.
        assertEquals(1f, SettingsProvider.getFloatCustomDefault("ui_drawer_icon_scale"), 0f);
        // One message per write: five writes, five messages.
        assertEquals(5, messages.size());
        assertEquals("ui_dock_background_alpha", messages.get(3).key);
        assertEquals(40, messages.get(3).value);
    }

    @Test
    public void favoritesProviderStoresItemsUnderGrowingIds() {
        ContentResolver resolver = app.getContentResolver();
        // METHOD_NEW_ITEM_ID returns a new id in a Bundle under EXTRA_VALUE. The row is inserted
        // with that id, and the next call must return a larger one.
        long first = LauncherSettings.Settings.call(resolver, LauncherSettings.Settings.METHOD_NEW_ITEM_ID)
                .getLong(LauncherSettings.Settings.EXTRA_VALUE);
        ContentValues values = new ContentValues();
        values.put(Favorites._ID, first);
        values.put(Favorites.INTENT, "oreo://launcher_all_apps/");
        values.put(Favorites.CONTAINER, Favorites.CONTAINER_HOTSEAT);
        values.put(Favorites.CELLX, 2);
        resolver.insert(Favorites.CONTENT_URI, values);
        long next = LauncherSettings.Settings.call(resolver, LauncherSettings.Settings.METHOD_NEW_ITEM_ID)
                .getLong(LauncherSettings.Settings.EXTRA_VALUE);
        assertTrue(next > first);

        // The query selects by the intent column with a bound argument. Exactly one row must
        // match, with its CELLX of 2.
        try (Cursor cursor = resolver.query(Favorites.CONTENT_URI, null, "intent = ?",
                new String[]{"oreo://launcher_all_apps/"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToNext();
            assertEquals(2, cursor.getInt(cursor.getColumnIndex(Favorites.CELLX)));
        }
        // delete must report one row, and a query with no filter must then return none. This
        // relies on the provider table being empty apart from this row.
        assertEquals(1, resolver.delete(Favorites.CONTENT_URI, "intent = ?", new String[]{"oreo://launcher_all_apps/"}));
        try (Cursor cursor = resolver.query(Favorites.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
