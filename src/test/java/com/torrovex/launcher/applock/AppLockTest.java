/*
 * Robolectric tests of the app lock, started from the security and privacy settings page. They
 * check which apps are preselected and that leaving without a pattern shows a warning whose
 * positive button opens ChooseLockPattern. They also check that the entered pattern lands in
 * SettingData, that the selection is saved as "package/class;" entries when the screen stops, and
 * that the more menu sets the relock time. The helpers addApp, row, popup and enter are shared;
 * addApp is also used by BadgeAppsTest.
 */
package com.torrovex.launcher.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.locker.ChooseLockPattern;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.welrovan.oreo.R;
import com.welrovan.oreo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * Adds straight to the model's all-apps list without installing a package; the activity class
     * is always the package name plus ".Main".
     */
    public static void addApp(String pkg, String title) {
        AppInfo app = new AppInfo();
        app.componentName = new ComponentName(pkg, pkg + ".Main");
        app.title = title;
        LauncherAppState.getInstance(RuntimeEnvironment.getApplication()).getModel().mBgAllAppsList.data.add(app);
    }

    /**
     * Searches only the rows the ListView currently has as children and throws AssertionError
     * naming the title if none matches.
     */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.appName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void appLockPreselectsPrivateAppsAndSetsPatternForSelection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.installApp(app, "com.android.sms", "Messages");
        TestSupport.installApp(app, "com.example.notes", "Notes");
        TestSupport.installApp(app, "com.tencent.mobileqq", "QQ");
        // Starting a Launcher makes the model load the three installed apps the app lock lists.
        Robolectric.buildActivity(Launcher.class).setup();
        LauncherModel model = LauncherAppState.getInstance(app).getModel();
        TestSupport.await(() -> model.mBgAllAppsList.data.size() >= 3);

        // the security page's row opens the app lock
        CommonSecurityAndPrivacyPrefActivity security =
                Robolectric.buildActivity(CommonSecurityAndPrivacyPrefActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings page is expected to be hosted as a framework PreferenceFragment under the
        // tag "SETTINGS_FRAGMENT".
        PreferenceFragment page = (PreferenceFragment) security.getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        page.findPreference("pref_app_lock").performClick(page.getPreferenceScreen());
        ActivityController<AppLockActivity> controller =
                Robolectric.buildActivity(AppLockActivity.class, shadowOf(security).getNextStartedActivity()).setup();
        AppLockActivity activity = controller.get();
        // "2" counts the preselected Messages and QQ; Notes starts unselected, and clicking its
        // row checks it.
        assertEquals("2", ((TextView) activity.findViewById(R.id.app_lock_num)).getText().toString());
        ListView list = activity.findViewById(R.id.appList);
        assertTrue(((CheckBox) row(list, "Messages").findViewById(R.id.mark)).isChecked());
        assertTrue(((CheckBox) row(list, "QQ").findViewById(R.id.mark)).isChecked());
        row(list, "Notes").performClick();
        assertTrue(((CheckBox) row(list, "Notes").findViewById(R.id.mark)).isChecked());

        // leaving without a pattern warns; Protect asks for the pattern
        activity.onBackPressed();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_lock_privacy_at_risk_message),
                shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseLockPattern.class.getName(), choose.getComponent().getClassName());

        ChooseLockPattern pattern = Robolectric.buildActivity(ChooseLockPattern.class, choose).setup().get();
        // The dots are stored as the string of their digits, in tap order.
        enter(pattern, "1596");
        assertEquals("1596", SettingData.getAppLockUnlockPattern());
        assertTrue(pattern.isFinishing());

        // The selection is saved on stop. The order is the preselected apps first and then Notes,
        // and each entry is "package/class" followed by a ";", including the last.
        controller.pause().stop();
        assertEquals("com.android.sms/com.android.sms.Main;com.tencent.mobileqq/com.tencent.mobileqq.Main;"
                + "com.example.notes/com.example.notes.Main;",
                SettingData.getSelectedApps());

        // with a pattern the menu sets when the apps lock again
        controller.restart().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_lock_more).getVisibility());
        activity.findViewById(R.id.app_lock_more).performClick();
        // popup is read again before each click, so the second click finds menu2 in whatever the
        // popup shows after the first.
        popup(activity).findViewById(R.id.menu2).performClick(); // lock time
        popup(activity).findViewById(R.id.menu2).performClick(); // after leaving the app
        assertEquals("pref_app_lock_time_exit_app", SettingData.getAppLockTime());
    }

    static View popup(AppLockActivity activity) {
        // Reads the private mPopupWindow field of the activity's custom pop window by reflection
        // to reach its content view.
        return ((PopupWindow) TestSupport.getField(activity.mCustomPopWindow, "mPopupWindow")).getContentView();
    }

    /** Taps the dots of the pattern, then OK. */
    public static void enter(ChooseLockPattern screen, String dots) {
        // Each digit is located as a view under the root whose text is that digit, and the first
        // match is clicked. A digit with no such view makes get(0) throw
        // IndexOutOfBoundsException.
        View root = screen.findViewById(R.id.lock_pattern_done).getRootView();
        for (char dot : dots.toCharArray()) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, String.valueOf(dot), View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
        screen.findViewById(R.id.lock_pattern_done).performClick();
        // Idling runs the work the done button posted, such as saving the pattern and finishing
        // the screen, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
