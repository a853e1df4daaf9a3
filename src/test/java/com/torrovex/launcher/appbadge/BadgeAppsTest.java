/*
 * Robolectric tests of the notification-badge features. DefaultBadgeAppsActivity lists the apps in
 * the launcher model, which AppLockTest.addApp fills directly. Apps named in the
 * "pref_show_badge_app" setting come first with their checkbox ticked. Clicking a row adds or
 * removes its package in that semicolon-separated setting. The second test checks that the
 * NotificationAccessGuideAnimManager singleton's guide view leaves its parent once it is removed
 * and the looper runs on.
 */
package com.torrovex.launcher.appbadge;

import static com.torrovex.launcher.applock.AppLockTest.addApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BadgeAppsTest {

    @Test
    public void notificationCounterListsSelectedAppsFirstAndTogglesBadge() {
        addApp("com.example.alpha", "Alpha");
        addApp("com.example.mail", "Mail");
        // The setting holds the selected package names, separated by ";".
        LauncherPrefs.putString("pref_show_badge_app", "com.example.mail");
        DefaultBadgeAppsActivity activity = Robolectric.buildActivity(DefaultBadgeAppsActivity.class).setup().get();
        // Opening the screen is expected to send the notification-listener registration broadcast
        // first.
        assertEquals("com.welrovan.oreo.action_register_notification_listener",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        RecyclerView list = activity.findViewById(R.id.more_badge_apps_list);
        // Without measure and layout the RecyclerView has no child rows to read or click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Mail is added after Alpha but listed first because it is already selected.
        assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.badge_app_title)).getText().toString());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.badge_app_check)).isChecked());

        // Clicking the unselected Alpha in row 1 appends it after Mail. Clicking Mail in row 0
        // then removes it, leaving only Alpha, and row 0's checkbox is expected to be unticked.
        list.getChildAt(1).performClick();
        assertEquals("com.example.mail;com.example.alpha", LauncherPrefs.getStringCustomDefault("pref_show_badge_app", ""));
        list.getChildAt(0).performClick();
        assertEquals("com.example.alpha", LauncherPrefs.getStringCustomDefault("pref_show_badge_app", ""));
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.badge_app_check)).isChecked());
    }

    @Test
    public void notificationGuideRemovedBeforeItsAnimationLeavesTheScreen() {
        NotificationAccessGuideAnimManager guide = NotificationAccessGuideAnimManager.getInstance(RuntimeEnvironment.getApplication());
        guide.startAddGuideView();
        assertNotNull(guide.mGuideViewContainer.getParent());
        guide.removeGuideView();
        // Advances the main looper by one second of simulated time, so the removal animation
        // finishes and the container is detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(guide.mGuideViewContainer.getParent());
    }
}
