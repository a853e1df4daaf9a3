/*
 * Robolectric tests of the sidebar's app picker, its settings screen, its eye protection screen
 * and the protection time window. They start the launcher through SidebarPageTest's helpers and
 * read results from the sidebar_pref and default MMKV stores, from the launcher's tool grid and
 * from the broadcasts the application shadow records. notesRow builds the picker only after the
 * launcher's app provider has loaded the apps, because the picker's rows come from those apps.
 * reset clears the overlay singleton that turning eye protection on may set.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.AllAppsProvider;
import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.Launcher;
import com.welrovan.oreo.TestSupport;
import com.welrovan.sidebar.utils.EyeProtectionSettings;
import com.welrovan.sidebar.view.ScreenMaskOverlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** The sidebar's own screens: the app picker, the settings and the eye protection. */
@RunWith(RobolectricTestRunner.class)
public class SidebarScreensTest {

    @After
    public void reset() {
        TestSupport.setStatic(ScreenMaskOverlay.class, "instance", null);
    }

    /**
     * Reads the live tool count of the launcher's grid, so changes made in the picker show up once
     * the looper has been idled.
     */
    private static int toolCount(Launcher launcher) {
        RecyclerView list = SidebarPageTest.sidebarList(launcher);
        return SidebarPageTest.toolGrid(list).getAdapter().getItemCount();
    }

    private static List<Intent> broadcasts(String action) {
        // The shadow keeps every broadcast sent during the test, in order; only those with the
        // given action are kept.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> action.equals(intent.getAction())).collect(java.util.stream.Collectors.toList());
    }

    /** Opens the app picker once the launcher has loaded the apps, and finds the row of Notes. */
    private static RecyclerView.ViewHolder notesRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Waits until the provider holds at least two apps, since a picker built earlier would
        // have no rows to search.
        TestSupport.await(() -> ((AllAppsProvider) app).getAllApps().size() >= 2);
        ChooseAppsActivity picker = Robolectric.buildActivity(ChooseAppsActivity.class).setup().get();
        RecyclerView apps = picker.findViewById(R.id.z);
        for (int i = 0; i < apps.getAdapter().getItemCount() - 1; i++) {
            RecyclerView.ViewHolder row = apps.findViewHolderForAdapterPosition(i);
            // contentEquals compares the label's text even when it is a styled CharSequence.
            if ("Notes".contentEquals(((TextView) row.itemView.findViewById(R.id.y)).getText())) {
                return row;
            }
        }
        // The test fails here if Notes never appears in the picker.
        throw new AssertionError("no row for Notes");
    }

    @Test
    public void appPickerSavesAndRemovesACheckedTool() throws Exception {
        TestSupport.installApp(RuntimeEnvironment.getApplication(), "com.example.notes", "Notes");
        Launcher launcher = SidebarPageTest.startLauncher();
        RecyclerView.ViewHolder notes = notesRow();
        // The first click checks Notes and saves it, and after idling the launcher grid grows from
        // 5 to 6 tools.
        notes.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Notes"), SidebarContainerView.getSavedTools());
        assertEquals(6, toolCount(launcher));

        // A second click unchecks Notes, removes the saved entry and takes the grid back to 5
        // tools.
        notes.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SidebarContainerView.getSavedTools().isEmpty());
        assertEquals(5, toolCount(launcher));
    }

    @Test
    public void appPickerKeepsAtMostFiveTools() throws Exception {
        TestSupport.installApp(RuntimeEnvironment.getApplication(), "com.example.notes", "Notes");
        SidebarPageTest.startLauncher();
        // Five saved names fill the limit before the picker opens, so a sixth cannot be added.
        for (int i = 0; i < 5; i++) {
            MMKV.mmkvWithID("sidebar_pref").edit().putString("saved_tool_" + i, "App " + i).commit();
        }
        RecyclerView.ViewHolder notes = notesRow();
        notes.itemView.performClick();
        // The checkbox stays unchecked and Notes is not saved.
        assertFalse(((CheckBox) notes.itemView.findViewById(R.id.w)).isChecked());
        assertFalse(SidebarContainerView.getSavedTools().contains("Notes"));
    }

    @Test
    public void settingsScreenTogglesTheCardsAndNewsAndTellsTheSidebarOnBack() {
        Launcher launcher = SidebarPageTest.startLauncher();
        SiderBarConfigActivity settings = Robolectric.buildActivity(SiderBarConfigActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.aH);
        // The switches of the first four rows are clicked in the order of the keys checked below,
        // idling after each so every change is stored.
        for (int i = 0; i < 4; i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.S).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        MMKV prefs = MMKV.mmkvWithID("sidebar_pref");
        for (String key : new String[]{"showMemoryClean", "showBatteryManage", "showStorageManage", "load_news"}) {
            // The default passed in is true, so false means each switch stored its off value.
            assertFalse(key, prefs.getBoolean(key, true));
        }
        // news cannot be turned on again without the storage permission
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.S).performClick();
        // Turning news back on without storage permission only raises a dialog, and load_news
        // stays false.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(prefs.getBoolean("load_news", true));

        // This click stores the sidebar as disabled in the default store under enableKey.
        settings.findViewById(R.id.aC).performClick();
        assertFalse(MMKV.defaultMMKV().getBoolean(SiderBarConfigActivity.enableKey, true));

        // Going back sends exactly one news-update broadcast, and the launcher's list is rebuilt
        // with 6 rows.
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts("action_update_loading_news").size());
        assertEquals(6, SidebarPageTest.sidebarList(launcher).getAdapter().getItemCount());

        // Once both storage permissions are granted, the same switch turns news on without a
        // dialog.
        shadowOf(settings).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.S).performClick();
        assertTrue(prefs.getBoolean("load_news", false));
    }

    private static String time(int minutesFromNow) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutesFromNow);
        // Gives H:mm with no leading zero on the hour, for example 9:05; Calendar rolls over
        // midnight, so the hour may wrap.
        return at.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", at.get(Calendar.MINUTE));
    }

    private static void window(String start, String end) {
        // Both ends go to the default store, where isInProtectionTime reads them.
        MMKV.defaultMMKV().edit().putString("pref_protection_start_time", start)
                .putString("pref_protection_end_time", end).commit();
    }

    @Test
    public void eyeProtectionScreenStoresSwitchesTimesAndLevels() {
        EyeProtectionActivity screen = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        // Turning protection on stores the flag and sends a broadcast whose eyeProtection extra is
        // true.
        screen.findViewById(R.id.H).findViewById(R.id.C).performClick();
        assertTrue(EyeProtectionSettings.isEnabled());
        Intent sent = broadcasts("action_update_tools_view_eye_protection").get(0);
        assertTrue(sent.getBooleanExtra("eyeProtection", false));

        screen.findViewById(R.id.I).findViewById(R.id.C).performClick();
        assertTrue(EyeProtectionSettings.isTimingEnabled());

        screen.findViewById(R.id.M).findViewById(R.id.C).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Choosing 21:05 stores "21:05" with the minutes padded to two digits.
        picker.updateTime(21, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("21:05", EyeProtectionSettings.getStartTime());

        ((SeekBar) screen.findViewById(R.id.G)).setProgress(50);
        ((SeekBar) screen.findViewById(R.id.E)).setProgress(95);
        // The stored colour level and brightness are the values the screen derives from the two
        // seek bar positions, not the raw progress numbers.
        assertEquals(127, EyeProtectionSettings.getColorLevel());
        assertEquals(0.09f, EyeProtectionSettings.getBrightness(screen), 0.001f);

        screen.findViewById(R.id.H).findViewById(R.id.C).performClick();
        assertFalse(EyeProtectionSettings.isEnabled());
    }

    @Test
    public void protectionTimeWindowsMayCrossMidnight() {
        // start 2 h ahead, end 1 h ahead: the window runs through midnight and holds now
        window(time(120), time(60));
        // Start after end is read as a window that wraps past midnight, so now lies inside it.
        assertTrue(EyeProtectionActivity.isInProtectionTime());
        window(time(60), time(120));
        // With start before end and both still ahead, now lies outside the window.
        assertFalse(EyeProtectionActivity.isInProtectionTime());
        window(time(-1), time(1));
        // One minute on either side of now holds the current time.
        assertTrue(EyeProtectionActivity.isInProtectionTime());
        window("8:00", "8:00");
        // Equal start and end give an empty window, not a whole day.
        assertFalse(EyeProtectionActivity.isInProtectionTime());
    }
}
