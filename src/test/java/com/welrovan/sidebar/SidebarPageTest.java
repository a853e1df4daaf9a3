/*
 * Robolectric tests that start the launcher home screen, find the sidebar list inside the
 * workspace's first child, and drive its rows, its tool grid, its memory, battery and storage
 * cards, and its news feed. The static helpers build on one another. startLauncher gives a resumed
 * launcher, sidebarList finds the list, row scrolls to a position and drains the main looper so
 * the holder exists, and toolGrid and tool reach into the nested grid at row 1. Tests that need
 * news point the news URL property at a stub server before starting the launcher. Shared state
 * lives in MMKV stores, the News.txt cache and static fields, and reset restores the property and
 * the statics after each test.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.MoreNewsActivity;
import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.data.SettingData;
import com.welrovan.oreo.TestSupport;
import com.welrovan.sidebar.actions.SidebarAdapter;
import com.welrovan.sidebar.holder.ActionHolder;
import com.welrovan.sidebar.holder.CleanupHolder;
import com.welrovan.sidebar.holder.DividerHolder;
import com.welrovan.sidebar.holder.IconTextHolder;
import com.welrovan.sidebar.holder.LoadingViewHolder;
import com.welrovan.sidebar.holder.NestedListHolder;
import com.welrovan.sidebar.holder.RippleHolder;
import com.welrovan.sidebar.holder.TaboolaHolder;
import com.welrovan.sidebar.holder.ThemedItemHolder;
import com.welrovan.sidebar.torch.TorchActivity;
import com.welrovan.sidebar.utils.DeviceFlags;
import com.welrovan.sidebar.utils.EyeProtectionSettings;
import com.welrovan.sidebar.view.ScreenMaskOverlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** The sidebar page on the home screen: its rows, tools, cards and news. */
@RunWith(RobolectricTestRunner.class)
public class SidebarPageTest {
    /** The build's setting (pom.xml), which points at this machine. */
    private static final String SERVER_SETTING = System.getProperty("oreo.sidebar_news_url");


    @After
    public void reset() {
        // Tests that start the stub server overwrite this property, so restoring it keeps later
        // tests on the build's closed-port address.
        System.setProperty("oreo.sidebar_news_url", SERVER_SETTING);
        // animateItems true is the mode in which the news items give way to the feed row, which
        // the first test expects at row 6.
        TestSupport.setStatic(SidebarAdapter.class, "animateItems", true);
        // Clearing the overlay singleton and the torch flag stops one test's eye protection or
        // torch state from changing what a tool tap does in the next test.
        TestSupport.setStatic(ScreenMaskOverlay.class, "instance", null);
        TestSupport.setStatic(TorchActivity.class, "torchOn", false);
    }

    /** Starts the home screen of a user past the first-run welcome, whose terms view hides the page. */
    static Launcher startLauncher() {
        // Without this flag the terms view hides the page, and sidebarList would find no page to
        // search.
        SettingData.setIsFirstRunWelcome();
        // setup() runs create, start and resume, so the workspace and its sidebar page are already
        // inflated when the launcher is returned.
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /**
     * Expects the sidebar page to be the workspace's first child; when the sidebar is switched off
     * the workspace has no children, so this lookup only works with the sidebar enabled.
     */
    static RecyclerView sidebarList(Activity activity) {
        ViewGroup workspace = activity.findViewById(com.welrovan.oreo.R.id.workspace);
        return workspace.getChildAt(0).findViewById(R.id.aF);
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // RecyclerView binds only the rows it lays out, so it scrolls first and then idles the
        // looper to let the layout pass run; otherwise findViewHolderForAdapterPosition could
        // return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    static String started(Activity activity) {
        // Takes the next intent off the shadow's queue, so successive calls check successive
        // starts; an implicit intent has no component, and reading one here throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static RecyclerView toolGrid(RecyclerView list) {
        // Row 1 of the sidebar is a nested list holding the tool grid.
        return ((NestedListHolder) row(list, 1)).recycler;
    }

    static View tool(RecyclerView list, int position) {
        // The cast assumes every grid position is an IconTextHolder, and the frame is the view
        // that takes clicks and long presses.
        return ((IconTextHolder) toolGrid(list).findViewHolderForAdapterPosition(position)).frame;
    }

    @Test
    public void homeScreenSidebarListsItsRowsAndLoadsNews() throws Exception {
        System.setProperty("oreo.sidebar_news_url", StubServer.start() + "/sidebar/news.php");
        TestSupport.installApp(RuntimeEnvironment.getApplication(), "com.example.notes", "Notes");
        // saved_tool_1 names an app that is not installed, so only Notes should survive, and
        // showBatteryManage false hides the battery card.
        MMKV.mmkvWithID("sidebar_pref").edit().putString("saved_tool_0", "Notes")
                .putString("saved_tool_1", "Uninstalled").putBoolean("showBatteryManage", false).commit();
        SettingData.setIsFirstRunWelcome();
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = home.get();
        RecyclerView list = sidebarList(launcher);

        ((ActionHolder) row(list, 0)).ripple.performClick();
        // Idles for a second so that click work posted with a delay runs before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ChooseAppsActivity.class.getName(), started(launcher));
        // Six tools means five built-in ones (torch, camera, calculator, clock and eye at 0 to 4)
        // plus Notes at 5, with the uninstalled name dropped.
        assertEquals(6, toolGrid(list).getAdapter().getItemCount());
        assertEquals("Notes", ((IconTextHolder) toolGrid(list).findViewHolderForAdapterPosition(5)).label.getText().toString());
        assertEquals(List.of("Notes"), SidebarContainerView.getSavedTools());
        assertEquals(View.VISIBLE, row(list, 2).itemView.getVisibility());
        // The battery row keeps its adapter position 3 but is GONE, so the rows after it keep
        // their positions.
        assertEquals(View.GONE, row(list, 3).itemView.getVisibility());
        assertEquals(View.VISIBLE, row(list, 4).itemView.getVisibility());
        ((StorageViewHolder) row(list, 4)).getContentView().performClick();
        assertEquals(StorageManageActivity.class.getName(), started(launcher));

        // news comes from the server and is kept in the cache; the feed takes its place while items are animated
        TestSupport.await(() -> DeviceFlags.readFile("News.txt").contains("Rain ends"));
        // The same stub feed gives 10 rows with animation off, so 9 here means the two stories
        // collapse into the one feed row at 6, followed by the more-news row and the settings row.
        assertEquals(9, list.getAdapter().getItemCount());
        assertTrue(row(list, 6) instanceof TaboolaHolder);
        ((DividerHolder) row(list, 8)).container.performClick();
        assertEquals(SiderBarConfigActivity.class.getName(), started(launcher));
        ((RippleHolder) row(list, 7)).ripple.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The more-news intent is resolved through the package manager because it is not checked
        // by its component, as the other starts are.
        assertEquals(MoreNewsActivity.class.getName(), launcher.getPackageManager()
                .resolveActivity(shadowOf(launcher).getNextStartedActivity(), 0).activityInfo.name);

        // After destroy, no UpdateReceiver may stay registered on the application, as the next
        // assertion checks.
        home.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver instanceof UpdateReceiver));
    }

    @Test
    public void sidebarSwitchedOffInItsSettingsStaysOffTheHomeScreen() {
        // The switch lives in the default MMKV store under enableKey, not in sidebar_pref.
        MMKV.defaultMMKV().edit().putBoolean(SiderBarConfigActivity.enableKey, false).commit();
        ViewGroup workspace = startLauncher().findViewById(com.welrovan.oreo.R.id.workspace);
        // With the sidebar off, no page is added at all, so the workspace is empty rather than
        // holding a hidden page.
        assertEquals(0, workspace.getChildCount());
    }

    @Test
    public void newsItemsOfTheCountryShowAndATapOpensTheStory() throws Exception {
        System.setProperty("oreo.sidebar_news_url", StubServer.start() + "/sidebar/news.php");
        // With animation off, each story gets its own ThemedItemHolder row instead of the feed
        // row.
        TestSupport.setStatic(SidebarAdapter.class, "animateItems", false);
        Launcher launcher = startLauncher();
        RecyclerView list = sidebarList(launcher);
        // the German story is left out for a US reader
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);

        // Stories occupy rows 6 and 7 in the order the server lists them, after the six fixed rows
        // 0 to 5.
        ThemedItemHolder first = (ThemedItemHolder) row(list, 6);
        assertEquals("Rain ends the long drought", first.title.getText().toString());
        assertEquals("City opens a new library", ((ThemedItemHolder) row(list, 7)).title.getText().toString());
        // A tap on the story's content view starts a VIEW intent carrying the story URL as its
        // data.
        first.content.performClick();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example/rain", opened.getDataString());
    }

    @Test
    public void newsCacheIsShownForAnHourThenFetchedAgain() throws Exception {
        System.setProperty("oreo.sidebar_news_url", StubServer.start() + "/sidebar/news.php");
        // The cache is written just before the launcher starts, so its modification time is fresh
        // and no fetch is made.
        DeviceFlags.writeFile("{\"news\": [{\"title\": \"Cached\", \"url\": \"https://news.example/c\","
                + " \"publish_time\": \"2026-12-18 08:00:00\"}]}", "News.txt");
        TestSupport.setStatic(SidebarAdapter.class, "animateItems", false);
        RecyclerView list = sidebarList(startLauncher());
        // One cached story gives 9 rows; a fetch from the stub would have given 10, which shows
        // the cache was used.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Cached", ((ThemedItemHolder) row(list, 6)).title.getText().toString());

        // System.currentTimeMillis is not faked: the cache is made two hours old instead
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "News.txt");
        // 2 × 3,600,000 ms = 7,200,000 ms, which puts the file two hours back, past the one-hour
        // limit, so the next launcher fetches.
        cache.setLastModified(System.currentTimeMillis() - 2 * 3600_000L);
        // A second launcher builds a fresh list that reads the now stale cache and has to reach 10
        // rows from the server.
        RecyclerView fetched = sidebarList(startLauncher());
        TestSupport.await(() -> fetched.getAdapter().getItemCount() == 10);
    }

    @Test
    public void newsFetchThatFailsWithNothingCachedEndsTheLoadingRow() throws Exception {
        // the build's server setting points at a closed port
        RecyclerView list = sidebarList(startLauncher());
        // Row 5 is the loading row; its icon going GONE shows the failed fetch ended the loading
        // state with nothing to show.
        TestSupport.await(() -> ((LoadingViewHolder) row(list, 5)).icon.getVisibility() == View.GONE);
    }

    @Test
    public void yearOldNewsIsOverFiveHoursOldAndARecycledRowShowsItsPicture() throws Exception {
        Calendar old = Calendar.getInstance();
        old.add(Calendar.YEAR, -1);
        // half a day from the hour now, which a date read as today would call a few hours off
        String time = String.format(Locale.US, "%tF %02d:00:00", old, (old.get(Calendar.HOUR_OF_DAY) + 12) % 24);
        DeviceFlags.writeFile("{\"news\": [{\"title\": \"Old\", \"url\": \"https://news.example/o\", \"publish_time\": \""
                + time + "\"}, {\"title\": \"Photo\", \"url\": \"https://news.example/p\", \"image_url\": \"file:///p.jpg\","
                + " \"publish_time\": \"" + time + "\"}]}", "News.txt");
        TestSupport.setStatic(SidebarAdapter.class, "animateItems", false);
        RecyclerView list = sidebarList(startLauncher());
        ThemedItemHolder first = (ThemedItemHolder) row(list, 6);
        // The first story, a year old, must show the caption from string resource p, which the
        // test name ties to stories over five hours old.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.p), first.caption.getText().toString());
        // This story has no image_url, so its picture view is hidden.
        assertEquals(View.GONE, first.icon.getVisibility());
        // Rebinding the same holder to position 7, the story with an image, must show the picture
        // again, so binding sets visibility both ways.
        list.getAdapter().bindViewHolder(first, 7);
        assertEquals(View.VISIBLE, first.icon.getVisibility());
    }

    @Test
    public void savedToolWithAStyledLabelShowsAndTheRecycledEyeRowPassesOnNoTintOrLongPress() {
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.name = "com.example.notes.Main";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        // The label is built from HTML, so it is a styled CharSequence rather than a String, and
        // the saved name "Notes" still has to match it.
        notes.nonLocalizedLabel = Html.fromHtml("<b>Notes</b>", Html.FROM_HTML_MODE_LEGACY);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), notes);
        MMKV.mmkvWithID("sidebar_pref").edit().putString("saved_tool_0", "Notes").commit();
        Launcher launcher = startLauncher();
        RecyclerView grid = toolGrid(sidebarList(launcher));
        // Six tools show that the styled label matched the saved name.
        assertEquals(6, grid.getAdapter().getItemCount());

        IconTextHolder eye = (IconTextHolder) grid.findViewHolderForAdapterPosition(4);
        // The eye tool's holder at 4 is rebound to Notes at 5, so no tint or long-press handler
        // from the eye row may carry over.
        grid.getAdapter().bindViewHolder(eye, 5);
        assertNull(eye.icon.getColorFilter());
        eye.frame.performLongClick();
        // No start on long press shows that the eye row's long-press action is gone from the
        // recycled holder.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void toolTapsOpenTorchCameraCalculatorClockAppAndEyeProtection() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        TestSupport.installApp(app, "com.example.calculator", "Calculator");
        TestSupport.installApp(app, "com.android.deskclock", "Clock");
        TestSupport.installApp(app, "com.example.notes", "Notes");
        MMKV.mmkvWithID("sidebar_pref").edit().putString("saved_tool_0", "Notes").commit();
        Launcher launcher = startLauncher();
        RecyclerView list = sidebarList(launcher);

        // Without the camera flash feature, the torch tool shows toast J instead of starting
        // anything.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        tool(list, 0).performClick();
        assertEquals(app.getString(R.string.J), ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        tool(list, 0).performClick();
        assertEquals(TorchActivity.class.getName(), started(launcher));
        // With the torch already marked on, a tap opens the flashlight guide instead of the torch
        // screen.
        TestSupport.setStatic(TorchActivity.class, "torchOn", true);
        tool(list, 0).performClick();
        assertEquals(FlashlightGuideActivity.class.getName(), started(launcher));

        tool(list, 1).performClick();
        // The camera tool starts by action, so the action is checked instead of a component.
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", shadowOf(launcher).getNextStartedActivity().getAction());
        tool(list, 2).performClick();
        // The calculator and clock tools target the installed app by package.
        assertEquals("com.example.calculator", shadowOf(launcher).getNextStartedActivity().getPackage());
        tool(list, 3).performClick();
        assertEquals("com.android.deskclock", shadowOf(launcher).getNextStartedActivity().getPackage());
        tool(list, 5).performClick();
        assertEquals("com.example.notes.Main", started(launcher));

        // without the overlay permission the eye tool asks for it first
        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission, the tap only opens a dialog and leaves protection off.
        tool(list, 4).performClick();
        assertFalse(EyeProtectionSettings.isEnabled());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button sends the user to the overlay permission settings.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(launcher).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // With permission, each tap flips the stored flag: on, then off again.
        tool(list, 4).performClick();
        assertTrue(EyeProtectionSettings.isEnabled());
        tool(list, 4).performClick();
        assertFalse(EyeProtectionSettings.isEnabled());
        tool(list, 4).performLongClick();
        // A long press opens the eye protection screen instead of toggling.
        assertEquals(EyeProtectionActivity.class.getName(), started(launcher));
    }

    @Test
    public void memoryCardShowsUseAndCleanReportsFreedMemory() throws Exception {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 100 << 20 = 104,857,600 bytes, which is 100 MB.
        info.availMem = 100L << 20;
        shadowOf(manager).setMemoryInfo(info);
        RecyclerView list = sidebarList(startLauncher());
        View card = ((CleanupHolder) row(list, 2)).getCleanupTool();
        TextView free = card.findViewById(R.id.Y);
        // The free-memory text is filled in asynchronously, so the test waits until it shows 100.
        TestSupport.await(() -> free.getText().toString().contains("100"));

        // Raising the available memory to 400 MB before cleaning makes the expected report 400 −
        // 100 = 300 MB freed.
        info.availMem = 400L << 20;
        card.findViewById(R.id.ap).performClick();
        TestSupport.await(() -> "300 MB freed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void batteryCardShowsTheLevelOrNoData() {
        Launcher launcher = startLauncher();
        RecyclerView list = sidebarList(launcher);
        TextView text = ((BatteryViewHolder) row(list, 3)).getBatteryView().findViewById(R.id.h);
        // Before any sticky battery broadcast exists, the card shows string resource d, the
        // no-data text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.d), text.getText().toString());

        // Level 21 on a scale of 50 gives 21 × 100 / 50 = 42 percent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        ((BatteryViewHolder) row(list, 3)).getBatteryView().refresh();
        assertEquals("42% left", text.getText().toString());
        ((BatteryViewHolder) row(list, 3)).getContentView().performClick();
        // The battery screen is checked by class name string, as it lives in another package.
        assertEquals("com.battery.battery.BatteryActivity", started(launcher));
    }
}
