/*
 * Robolectric tests of the launcher home screen: the dock background and search button, the
 * all-apps button stored in the favorites table and placed in the dock in portrait and landscape,
 * the swipe-up gesture when there is no button, long press to settings, the drawer's letter ruler,
 * and the premium dialog with its interstitial. Most preferences are written through LauncherPrefs
 * or SettingData before a launcher is built. Touch helpers send synthetic MotionEvents either to
 * the root view or straight to one view. A database helper counts all-apps rows, so the tests can
 * show that the button is stored once.
 */
package com.torrovex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ads.config.AdManager;
import com.da.config.service.DaMixggIntentServiceTest;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.dock.DockShapeDrawable;
import com.torrovex.launcher.util.AppUtil;
import com.torrovex.launcher.view.RulerView;
import com.welrovan.oreo.R;
import com.welrovan.oreo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    /**
     * Builds a fresh launcher through create, start and resume. Calling it twice in one test is
     * how a restart is checked.
     */
    private Launcher startLauncher() {
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /**
     * Counts the favorites rows whose intent equals the all-apps intent URI for this package. A
     * count of 1 means the button is stored once, and 0 means it is not stored.
     */
    private int allAppsRows(Launcher launcher) {
        String intent = AppUtil.getAllAppsIntentURI(launcher.getPackageName(), "launcher_all_apps");
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "intent = ?", new String[]{intent}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void dockTakesBackgroundFromPrefsAndSearchOpensSearchScreen() {
        // Shape 0, colour 0xFF112233 and alpha setting 40 are read when the dock is built.
        LauncherPrefs.putBoolean("ui_dock_background_enable", true);
        LauncherPrefs.putInt("ui_dock_background_shape", 0);
        LauncherPrefs.putInt("ui_dock_background_color", 0xFF112233);
        LauncherPrefs.putInt("ui_dock_background_alpha", 40);
        Launcher launcher = startLauncher();
        Hotseat hotseat = launcher.findViewById(R.id.hotseat);

        Drawable background = hotseat.getBackground();
        assertTrue(background instanceof DockShapeDrawable);
        Bitmap pixels = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 200, 100);
        background.draw(new Canvas(pixels));
        // The centre pixel must be the stored colour at alpha 153. The packed ints are compared as
        // doubles within 0x01010101, which allows each of the four channels to be off by one.
        assertEquals(Color.argb(153, 0x11, 0x22, 0x33), pixels.getPixel(100, 50), 0x01010101);

        // The dock's search button opens the search screen, matched by class name.
        launcher.findViewById(R.id.search_button_container).performClick();
        assertEquals("com.example.search.SearchActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // With the background off and the hotseat search preference off, a new launcher's dock has
        // no background and no search view.
        LauncherPrefs.putBoolean("ui_dock_background_enable", false);
        LauncherPrefs.putBoolean("pref_hotseat_search", false);
        Launcher plain = startLauncher();
        assertNull(plain.findViewById(R.id.hotseat).getBackground());
        assertNull(plain.findViewById(R.id.search_content));
    }

    /** Starts the launcher, checks that its dock holds the all-apps button at (x, y), which opens the drawer, and returns it. */
    private View startWithAllAppsButtonAt(int x, int y) {
        Launcher launcher = startLauncher();
        CellLayout cells = ((Hotseat) launcher.findViewById(R.id.hotseat)).getLayout();
        assertEquals(1, cells.getChildCount());
        View button = cells.getChildAt(0);
        assertEquals(x, ((CellLayout.LayoutParams) button.getLayoutParams()).cellX);
        assertEquals(y, ((CellLayout.LayoutParams) button.getLayoutParams()).cellY);
        // Exactly one row is stored, however many times the launcher has started.
        assertEquals(1, allAppsRows(launcher));
        button.performClick();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.apps_view).getVisibility());
        // Idling lets the drawer finish opening before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    @Test
    public void allAppsButtonIsStoredOnceAndBoundIntoTheDockOnEveryStart() {
        // Both starts see the same stored id, so the second start binds the row from the first
        // instead of inserting another.
        ShortcutInfo stored = (ShortcutInfo) startWithAllAppsButtonAt(2, 0).getTag();
        assertEquals("Apps", stored.title);
        assertEquals(stored.id, ((ShortcutInfo) startWithAllAppsButtonAt(2, 0).getTag()).id);
    }

    @Test
    public void afterATurnOfThePhoneTheDockMakesTheAllAppsButtonAgainAtItsRank() {
        startWithAllAppsButtonAt(2, 0);
        RuntimeEnvironment.setQualifiers("+land"); // the dock stands at the side, one column of five
        // In landscape the button is found at column 0, row 2, the same rank it had as column 2,
        // row 0 in portrait.
        View button = startWithAllAppsButtonAt(0, 2);
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // The button is at least one icon tall, and its right edge meets the root view's right
        // edge, so the side dock sits at the right of the screen.
        assertTrue(button.getHeight() >= Launcher.getLauncher(button.getContext()).getDeviceProfile().iconSizePx);
        assertEquals(button.getRootView().getWidth(), at[0] + button.getWidth());
        // Back in portrait, the button returns to column 2, row 0.
        RuntimeEnvironment.setQualifiers("+port");
        startWithAllAppsButtonAt(2, 0);
    }

    /**
     * Sends a down at the view's centre, three moves 60 px higher each at 10 ms steps, and an up
     * 180 px above the start. All events go through the root view, so the launcher's own touch
     * handling sees the whole gesture.
     */
    private static void swipeUp(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, x, y - 180, 0));
    }

    @Test
    public void withoutTheAllAppsButtonASwipeUpOpensTheDrawerWhenItsGestureSaysSo() {
        SettingData.setIsFirstRunWelcome(); // past the welcome wizard, which also chose no button
        SettingData.setNoAllAppButton(true);
        Launcher launcher = startLauncher();
        CellLayout cells = ((Hotseat) launcher.findViewById(R.id.hotseat)).getLayout();
        View drawer = launcher.findViewById(R.id.apps_view);
        // With no button, the dock is empty and no row is stored.
        assertEquals(0, cells.getChildCount());
        assertEquals(0, allAppsRows(launcher));

        // Gesture 0 leaves the drawer closed and gesture 3 opens it. The setting is read when the
        // swipe happens, so changing it between swipes takes effect.
        LauncherPrefs.putInt("pref_gesture_swipe_up", 0);
        swipeUp(cells);
        assertEquals(View.GONE, drawer.getVisibility());

        LauncherPrefs.putInt("pref_gesture_swipe_up", 3);
        swipeUp(cells);
        assertEquals(View.VISIBLE, drawer.getVisibility());
    }

    @Test
    public void longPressOnTheHomeScreenOpensTheSettings() {
        Launcher launcher = startLauncher();
        Hotseat hotseat = launcher.findViewById(R.id.hotseat);
        // A long press on the dock's all-apps button is not handled. A long press on the dock
        // layout itself opens settings with no fragment_title extra.
        assertFalse(hotseat.getLayout().getChildAt(0).performLongClick());

        assertTrue(hotseat.getLayout().performLongClick());
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertNull(settings.getStringExtra("fragment_title"));
    }

    /**
     * Sends one event at the view's horizontal centre and the given y, straight to the view with
     * no window offset.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void drawerRulerReportsTheLetterAndShowsItInABubble() throws Exception {
        TestSupport.installApp(RuntimeEnvironment.getApplication(), "com.example.alpha", "Alpha");
        TestSupport.installApp(RuntimeEnvironment.getApplication(), "com.example.beta", "Beta");
        Launcher launcher = startLauncher();
        // Two installed apps plus the launcher itself give at least three items.
        TestSupport.await(() -> LauncherAppState.getInstance(launcher).getModel().mBgAllAppsList.data.size() >= 3);
        RulerView ruler = launcher.findViewById(R.id.apps_ruler);
        List<String> reported = new ArrayList<>();
        // The listener records each value and still forwards it to the launcher, which puts up the
        // letter bubble.
        ruler.setOnRulerChangeListener(value -> {
            reported.add(value);
            launcher.onRulerChange(value);
        });
        launcher.findViewById(R.id.apps_view).setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();

        // the recent icon, then the letters of Alpha, Beta and Oreo Launcher
        float cell = (ruler.getHeight() - ruler.getPaddingTop() - ruler.getPaddingBottom()) / 4f;
        // With four rows, cell is the usable height divided by four. A down at half a cell lands
        // on row 0, the recent icon, reported as "1". The move to 2.5 cells lands on row 2, "B".
        // Lifting the finger reports "cancel_ruler".
        touch(ruler, MotionEvent.ACTION_DOWN, ruler.getPaddingTop() + cell * 0.5f);
        touch(ruler, MotionEvent.ACTION_MOVE, ruler.getPaddingTop() + cell * 2.5f);
        touch(ruler, MotionEvent.ACTION_UP, ruler.getPaddingTop() + cell * 2.5f);
        assertEquals(List.of("1", "B", "cancel_ruler"), reported);

        DragLayer dragLayer = launcher.findViewById(R.id.drag_layer);
        // The bubble is the last child added to the drag layer, and it is removed again within a
        // second of main-looper time.
        TextView bubble = (TextView) dragLayer.getChildAt(dragLayer.getChildCount() - 1);
        assertEquals("B", bubble.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bubble.getParent() == null);
    }

    @Test
    public void drawerRulerTooTallForTheScreenFollowsTheFingerBack() throws Exception {
        // Landscape leaves less height, so 26 letters plus the recent row do not fit at the font's
        // row height.
        RuntimeEnvironment.setQualifiers("+land");
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            TestSupport.installApp(RuntimeEnvironment.getApplication(), "com.example.app" + letter, letter + " app");
        }
        Launcher launcher = startLauncher();
        // Twenty-six apps plus the launcher make at least 27 items.
        TestSupport.await(() -> LauncherAppState.getInstance(launcher).getModel().mBgAllAppsList.data.size() >= 27);
        RulerView ruler = launcher.findViewById(R.id.apps_ruler);
        List<String> reported = new ArrayList<>();
        ruler.setOnRulerChangeListener(reported::add);
        launcher.findViewById(R.id.apps_view).setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();

        // 27 rows do not fit: the finger goes down on F, drags down and back to where it started
        float start = ruler.getPaddingTop() + ruler.getResources().getDimension(R.dimen.ruler_font_size) * 6.5f;
        // start lies 6.5 font-size rows below the top padding, the middle of row 6. Row 0 is the
        // recent icon and A is row 1, so row 6 is F. After moving 6 and 12 px down and back, the
        // first and last reported letters are both F.
        touch(ruler, MotionEvent.ACTION_DOWN, start);
        for (float y : new float[]{start + 6, start + 12, start + 6, start}) {
            touch(ruler, MotionEvent.ACTION_MOVE, y);
        }
        assertEquals(List.of("F", "F"), List.of(reported.get(0), reported.get(reported.size() - 1)));
    }

    @Test
    public void premiumDialogShowsInterstitialBehindTheLoadingLayout() throws Exception {
        // Ad state left by earlier tests is cleared, and the installer package is set before the
        // config is loaded.
        TestSupport.resetAds();
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        // Loads the ad config from the all_cfg_new.txt test resource before the launcher starts.
        DaMixggIntentServiceTest.downloadConfig("/all_cfg_new.txt");
        Launcher launcher = startLauncher();
        // Ads are preloaded, and ten seconds of looper time let them finish loading.
        AdManager.getInstance(launcher).preloadAds(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View loading = launcher.findViewById(R.id.chaye_loading_layout);

        // The dialog call returns true and shows the loading layout first. After 600 ms more of
        // looper time, the test waits for that layout to go away and for the daily_show_ad count
        // to reach one.
        assertTrue(AppUtil.showPremiumDialog(launcher, "drawer"));
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSupport.await(() -> loading.getVisibility() == View.GONE
                && AdManager.getDailyCount(launcher, "daily_show_ad") == 1);
        // The last analytics line records the popup with the drawer type that was passed in.
        assertEquals("ad_popup {type=drawer}", ShadowLog.getLogsForTag("MobclickAgent")
                .get(ShadowLog.getLogsForTag("MobclickAgent").size() - 1).msg);
        assertFalse(launcher.isFinishing());
    }
}
