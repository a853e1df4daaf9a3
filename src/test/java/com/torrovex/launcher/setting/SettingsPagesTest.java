/*
 * Drives the launcher's settings pages under Robolectric: the main page rows, the drawer, gesture
 * and theme pages, prime gating and the first security set-up. Pages come from the
 * SettingsScreenTest helpers. open builds SettingsActivity with an optional page title, and page
 * idles the main looper and returns the fragment tagged "SETTINGS_FRAGMENT". click performs a row
 * click, and nextStarted pops the class name of the next started activity. The choose and
 * clickButton helpers here add list dialog picks and dialog button presses, each idling the looper
 * so work posted by listeners lands before the asserts read LauncherPrefs, SettingData, summaries
 * or started intents.
 */
package com.torrovex.launcher.setting;

import static com.torrovex.launcher.setting.SettingsScreenTest.click;
import static com.torrovex.launcher.setting.SettingsScreenTest.nextStarted;
import static com.torrovex.launcher.setting.SettingsScreenTest.open;
import static com.torrovex.launcher.setting.SettingsScreenTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.NumberPicker;

import com.android.billingclient.api.PaidStore;
import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.launcher.applock.AppLockTest;
import com.torrovex.launcher.locker.ChooseLockPattern;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.fragment.SettingPreFragment;
import com.torrovex.launcher.setting.fragment.ThemePreFragment;
import com.torrovex.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.torrovex.launcher.view.RatingBar;
import com.welrovan.oreo.R;
import com.welrovan.oreo.TestSupport;
import com.welrovan.theme.NetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /** Picks an entry of a list row's dialog. */
    static void choose(PreferenceFragment page, String key, int index) {
        click(page, key);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast limits this to the platform AlertDialog, not the androidx dialog the
     * default-launcher row uses; idling afterwards lets the button's posted work finish.
     */
    static void clickButton(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainPageRowsOpenTheirScreens() {
        // this app is the only home app: the default-launcher row is removed
        SettingsActivity asDefault = open(null);
        // When the app is the only home app, the row is removed from the page rather than hidden,
        // so findPreference returns null.
        assertTrue(SettingsActivity.isDefaultKKLauncher(asDefault));
        assertNull(page(asDefault).findPreference("pref_set_default_launcher"));

        // with no default home chosen the row stays and says so
        TestSupport.clearDefaultHome(RuntimeEnvironment.getApplication());
        SettingsActivity activity = open(null);
        assertFalse(SettingsActivity.isDefaultKKLauncher(activity));
        SettingPreFragment main = page(activity);
        assertEquals(activity.getString(R.string.app_name) + activity.getString(R.string.not_set_as_default_launcher),
                main.findPreference("pref_set_default_launcher").getSummary());

        // This row shows an androidx AlertDialog, so it is fetched through ShadowDialog; its
        // positive button starts the system home settings screen.
        click(main, "pref_set_default_launcher");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        Preference security = main.findPreference("pref_common_security_and_privacy");
        // The security row uses the pro layout, and for a user without prime both it and the prime
        // row start PrimeActivity.
        assertEquals(R.layout.preference_header_with_divider_pro, security.getLayoutResource());
        click(main, "pref_common_security_and_privacy");
        assertEquals(PrimeActivity.class.getName(), nextStarted(activity));
        click(main, "pref_prime");
        assertEquals(PrimeActivity.class.getName(), nextStarted(activity));
        // The counter and side bar rows start their screens by class name only, so only the name
        // is compared.
        click(main, "counter");
        assertEquals("com.torrovex.launcher.appbadge.DefaultBadgeAppsActivity", nextStarted(activity));
        click(main, "side_bar");
        assertEquals("com.welrovan.sidebar.SiderBarConfigActivity", nextStarted(activity));

        // rate: fewer than five stars ask for feedback, five stars open the store
        click(main, "pref_rate");
        Dialog rate = ShadowDialog.getLatestDialog();
        RatingBar stars = rate.findViewById(R.id.rate_star);
        // Three stars lead to the feedback intent, which carries this app's package as
        // product_name; five stars open a store link whose data holds "id=" and the package.
        stars.setStar(3);
        rate.findViewById(R.id.rate_dialog_btn).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals("feedback.intent.openactivity", feedback.getAction());
        assertEquals("com.welrovan.oreo", feedback.getStringExtra("product_name"));
        stars.setStar(5);
        rate.findViewById(R.id.rate_dialog_btn).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("id=com.welrovan.oreo"));
    }

    @Test
    public void drawerPageStoresBackgroundGridAndStyle() {
        // The title "Draw" opens the drawer page directly instead of the main page.
        SettingsActivity activity = open("Draw");
        SettingPreFragment drawer = page(activity);

        // Each index is a position in the list entries: Dark (1) stores 0xDFFFFFFF and Light (0)
        // stores the allapps_icon_text_dark_color resource, while SettingData keeps the style's
        // name.
        choose(drawer, "pref_drawer_bg_color_style", 1); // Dark
        assertEquals(0xDFFFFFFF, LauncherPrefs.getIntCustomDefault("ui_drawer_color", 0));
        choose(drawer, "pref_drawer_bg_color_style", 0); // Light
        assertEquals(activity.getColor(R.color.allapps_icon_text_dark_color),
                LauncherPrefs.getIntCustomDefault("ui_drawer_color", 0));
        assertEquals("Light", SettingData.getDrawerBgColorStyle());
        // The Custom entry at index 4 opens the hex colour picker, whose child 1 is the text
        // field; the value lands in SettingData's custom drawer colour.
        choose(drawer, "pref_drawer_bg_color_style", 4); // Custom opens the colour picker
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) ((android.view.ViewGroup) shadowOf(picker).getView()).getChildAt(1)).setText("FF112233");
        clickButton(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFF112233, SettingData.getDrawerCustomBgColor());

        // The grid dialog holds two NumberPickers, picker1 for rows and picker2 for columns; the
        // positive button stores both and sets the summary to "rows x columns", so 7 and 6 give "7
        // x 6".
        click(drawer, "ui_drawer_portrait_grid");
        Dialog grid = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) grid.findViewById(R.id.picker1)).setValue(7);
        ((NumberPicker) grid.findViewById(R.id.picker2)).setValue(6);
        clickButton(grid, DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, LauncherPrefs.getIntCustomDefault("pref_drawer_grid_row_size", 0));
        assertEquals(6, LauncherPrefs.getIntCustomDefault("pref_drawer_grid_cloumn_size", 0));
        Preference gridRow = drawer.findPreference("ui_drawer_portrait_grid");
        assertEquals("7 x 6", gridRow.getSummary());

        // Drawer style 0 leaves the grid row enabled; style 1 stores "vertical" and disables it.
        choose(drawer, "ui_drawer_style", 0);
        assertTrue(gridRow.isEnabled());
        choose(drawer, "ui_drawer_style", 1);
        assertFalse(gridRow.isEnabled());
        assertEquals("vertical", LauncherPrefs.getStringCustomDefault("ui_drawer_style", ""));
    }

    @Test
    public void firstSecuritySetUpOpensTheSecurityPageAfterTheNewPattern() throws Exception {
        // test code makes the billing stand-in's purchase, which the prime screen records
        Robolectric.buildActivity(PrimeActivity.class).setup().get()
                .onPurchasesUpdated(List.of(PaidStore.purchase("oreo_o_prime_key", "")));
        SettingsActivity activity = open(null);
        SettingPreFragment main = page(activity);
        assertEquals(PrimeActivity.class.getName(), nextStarted(activity));

        click(main, "pref_common_security_and_privacy");
        // With prime, the security row first asks in a dialog; its positive button starts
        // ChooseLockPattern for a result, and that intent is reused to build the pattern screen.
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChooseLockPattern pattern = Robolectric.buildActivity(ChooseLockPattern.class, choose).setup().get();
        // The pattern drawn as "2589" is stored as that same string.
        AppLockTest.enter(pattern, "2589");
        assertEquals("2589", SettingData.getCommonChangeUnlockPattern());
        // The settings activity only moves on to the security page after the pattern screen's
        // result code is handed back to it.
        shadowOf(activity).receiveResult(choose, shadowOf(pattern).getResultCode(), null);
        assertEquals(CommonSecurityAndPrivacyPrefActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void primeGatedPrefsRouteNonPrimeUsersToPrimeScreen() {
        SettingsActivity drawerHost = open("Draw");
        SettingPreFragment drawer = page(drawerHost);
        // Without prime, the recent apps row uses the pro layout and the premium summary, and its
        // click starts PrimeActivity while the stored switch stays off.
        Preference recent = drawer.findPreference("pref_enable_recent_apps_section");
        assertEquals(R.layout.preference_layout_pro, recent.getLayoutResource());
        assertEquals(drawerHost.getString(R.string.pref_premium_summary), recent.getSummary());
        click(drawer, "pref_enable_recent_apps_section");
        assertEquals(PrimeActivity.class.getName(), nextStarted(drawerHost));
        assertFalse(LauncherPrefs.getBooleanCustomDefault("pref_enable_recent_apps_section", false));

        // The title "gueture" opens the gesture page, where a gated row goes straight to
        // PrimeActivity without showing its action list, so no AlertDialog exists.
        SettingsActivity gestureHost = open("gueture");
        click(page(gestureHost), "pref_gesture_pinch_in");
        assertEquals(PrimeActivity.class.getName(), nextStarted(gestureHost));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void gesturePageShowsEachActionAndStoresThePick() {
        // Seeds the summaries: action 7 with a "package;class;label" string shows the label,
        // unless the package is listed in pref_hide_apps; action 8 shows the shortcut_extra_name
        // of the stored shortcut intent URI.
        LauncherPrefs.putInt("pref_gesture_pinch_in", 7);
        LauncherPrefs.putString("pref_gesture_pinch_in_string", "com.example.mail;com.example.mail.Main;Mail");
        LauncherPrefs.putInt("pref_gesture_pinch_out", 7);
        LauncherPrefs.putString("pref_gesture_pinch_out_string", "com.example.hidden;com.example.hidden.Main;Hidden");
        LauncherPrefs.putString("pref_hide_apps", "com.example.other;com.example.hidden");
        LauncherPrefs.putInt("pref_gesture_desktop_double_tap", 8);
        Intent shortcut = new Intent("x").putExtra("shortcut_extra_name", "Call mum");
        LauncherPrefs.putString("pref_gesture_desktop_double_tap_shortcut_intent", shortcut.toUri(0));
        SettingsActivity activity = open("gueture");
        SettingPreFragment gestures = page(activity);
        String[] items = activity.getResources().getStringArray(R.array.pref_gesture_action_entries);

        assertEquals("Mail", gestures.findPreference("pref_gesture_pinch_in").getSummary());
        // Pinch out points at an app listed in pref_hide_apps, so its summary is items[0] rather
        // than "Hidden"; swipe down was never set and shows items[1].
        assertEquals(items[0], gestures.findPreference("pref_gesture_pinch_out").getSummary());
        assertEquals("Call mum", gestures.findPreference("pref_gesture_desktop_double_tap").getSummary());
        assertEquals(items[1], gestures.findPreference("pref_gesture_swipe_down").getSummary());

        // Picking index 2 stores 2 and sets the summary to items[2]; index 7 starts
        // AppChooserActivity and does not set a summary at this point.
        choose(gestures, "pref_gesture_swipe_down", 2);
        assertEquals(2, SettingData.getGestureSwipeDown());
        assertEquals(items[2], gestures.findPreference("pref_gesture_swipe_down").getSummary());
        choose(gestures, "pref_gesture_swipe_up", 7); // open app: choose the app first
        assertEquals("com.torrovex.launcher.gesture.AppChooserActivity", nextStarted(activity));
    }

    @Test
    public void themePageRotationIconShapeAndIconTheme() {
        // With accelerometer rotation turned off in system settings, the rotation row is disabled
        // and shows the blocked description.
        Settings.System.putInt(org.robolectric.RuntimeEnvironment.getApplication()
                .getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        SettingsActivity activity = open(null);
        // Pops the PrimeActivity the main page starts, so the final nextStarted reads the icon
        // theme store launch.
        nextStarted(activity);
        click(page(activity), "pref_theme");
        // The theme row replaces the fragment under the same tag, so page now returns
        // ThemePreFragment.
        SettingPreFragment theme = page(activity);
        assertTrue(theme instanceof ThemePreFragment);

        Preference rotation = theme.findPreference("pref_allowRotation");
        assertFalse(rotation.isEnabled());
        assertEquals(activity.getString(R.string.allow_rotation_blocked_desc), rotation.getSummary());

        // Circle (index 2) and Teardrop (4) each set the icon theme package that NetUtils reports,
        // and the shape's name is stored under the row key.
        choose(theme, "pref_override_icon_shape", 2); // Circle
        assertEquals("com.oro.launcher.o.round", NetUtils.getIconThemePackage(activity));
        choose(theme, "pref_override_icon_shape", 4); // Teardrop
        assertEquals("com.oro.launcher.o.teardrop", NetUtils.getIconThemePackage(activity));
        assertEquals("Teardrop", LauncherPrefs.getStringCustomDefault("pref_override_icon_shape", ""));

        click(theme, "pref_icon_theme");
        assertEquals("com.welrovan.theme.store.KKStoreTabHostActivity", nextStarted(activity));
    }
}
