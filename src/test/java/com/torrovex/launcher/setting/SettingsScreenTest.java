/*
 * Provides the helpers the other settings tests import, and checks SettingsActivity's navigation,
 * persistence and prime screen prompt. open builds the activity with an optional "fragment_title"
 * extra that picks the page. page idles the main looper so fragment transactions commit, then
 * returns the fragment tagged "SETTINGS_FRAGMENT". click performs a row click and idles again, and
 * nextStarted pops the next started intent. The tests cover the rotation row, a list value
 * surviving a reopen, page choice by title, the security page after recreation, and back and up
 * navigation.
 */
package com.torrovex.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.ViewGroup;

import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.fragment.DrawerPreFragment;
import com.torrovex.launcher.setting.fragment.GesturePreFragment;
import com.torrovex.launcher.setting.fragment.LauncherSettingFragment;
import com.torrovex.launcher.setting.fragment.SettingPreFragment;
import com.torrovex.launcher.setting.pref.CheckBoxPreference;
import com.torrovex.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    static SettingsActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // A null title leaves the extra out, and the tests expect the main page in that case.
        if (title != null) {
            intent.putExtra("fragment_title", title);
        }
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    static SettingPreFragment page(Activity activity) {
        // Without idling, a just-committed transaction may not have run, and the lookup would
        // return the old page or none.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingPreFragment) activity.getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
    }

    /** Clicks a row as the list does. */
    static void click(PreferenceFragment page, String key) {
        Preference pref = page.findPreference(key);
        pref.performClick(page.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a row of the theme page and returns the screen that it starts, past the prime screen if that showed. */
    public static Intent startFromThemePage(String key, Class<? extends Activity> screen) {
        SettingsActivity settings = open(null);
        click(page(settings), "pref_theme");
        click(page(settings), key);
        Intent intent;
        // Pops started intents until one targets the wanted screen, discarding others such as
        // PrimeActivity; if none matches, getNextStartedActivity yields null and the loop throws a
        // NullPointerException.
        do {
            intent = shadowOf(settings).getNextStartedActivity();
        } while (!screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each call consumes one started intent and returns null when none is left, which tests
        // use to assert that no screen opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void themePageRotationRowLetsTheHomeScreenTurn() {
        // Launcher is built before and after ticking the row: it asks for NOSENSOR by default and
        // UNSPECIFIED once allowRotation is saved, and a second SettingsActivity confirms the
        // check box reads back checked.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR,
                Robolectric.buildActivity(Launcher.class).setup().get().getRequestedOrientation());
        SettingsActivity settings = open(null);
        click(page(settings), "pref_theme");
        click(page(settings), "pref_allowRotation");
        SettingsActivity again = open(null);
        click(page(again), "pref_theme");
        assertTrue(((CheckBoxPreference) page(again).findPreference("pref_allowRotation")).isChecked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                Robolectric.buildActivity(Launcher.class).setup().get().getRequestedOrientation());
    }

    @Test
    public void drawerPageListValuePickedStaysWhenThePageOpensAgain() {
        // Index 1 is "Dark"; it is read from a newly opened drawer page, so the value must come
        // from storage and not from the old fragment.
        click(page(open("Draw")), "pref_drawer_bg_color_style");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dark",
                ((ListPreference) page(open("Draw")).findPreference("pref_drawer_bg_color_style")).getValue());
    }

    @Test
    public void settingsOpensPageByTitleAndNagsPrimeOnMainPageAfterCooldown() {
        SettingsActivity main = open(null);
        assertTrue(page(main) instanceof LauncherSettingFragment);
        // Consuming the prime screen here keeps it from being mistaken for a launch by the second
        // open.
        assertEquals(PrimeActivity.class.getName(), nextStarted(main));
        // within the cooldown the main page opens without the prime screen
        assertNull(nextStarted(open(null)));

        // Titles pick pages: "Draw" gives the drawer page with no prime screen, "gueture" gives
        // the gesture page, and "Sidebar" leaves no fragment under the tag.
        SettingsActivity drawer = open("Draw");
        assertTrue(page(drawer) instanceof DrawerPreFragment);
        assertNull(nextStarted(drawer));
        assertTrue(page(open("gueture")) instanceof GesturePreFragment);
        assertNull(page(open("Sidebar")));
    }

    @Test
    public void securityPageShowsOnceAfterTheScreenIsRecreated() {
        ActivityController<CommonSecurityAndPrivacyPrefActivity> security =
                Robolectric.buildActivity(CommonSecurityAndPrivacyPrefActivity.class).setup();
        security.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The container must hold exactly one child after recreate, so a page added again on
        // restore would fail this check.
        assertEquals(1, ((ViewGroup) security.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void subPageOpensFromRowAndBackOrUpReturns() {
        SettingsActivity activity = open(null);
        click(page(activity), "pref_drawer");
        assertTrue(page(activity) instanceof DrawerPreFragment);
        assertEquals(activity.getString(R.string.pref_drawer_title),
                ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        // Both back and the toolbar's home item return to LauncherSettingFragment, and the toolbar
        // title follows the page shown.
        activity.onBackPressed();
        assertTrue(page(activity) instanceof LauncherSettingFragment);

        click(page(activity), "pref_gesture");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(page(activity) instanceof LauncherSettingFragment);
        assertEquals(activity.getString(R.string.launcher_setting),
                ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }
}
