package com.welrovan.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.mmkv.MMKV;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.MineTabActivity;
import com.welrovan.theme.store.MobclickThemeReceiver;
import com.welrovan.theme.store.ThemeEachCategoryActivity;
import com.welrovan.theme.store.ThemeTab;
import com.welrovan.theme.store.ThemeTabActivity;
import com.welrovan.theme.store.WallpaperEachCategoryActivity;
import com.welrovan.theme.store.WallpaperLatestView;
import com.welrovan.theme.store.WallpaperLocalView;
import com.welrovan.theme.store.WallpaperOnLineView;
import com.welrovan.theme.store.WallpaperSetActivity;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.model.ThemeInfo;
import com.welrovan.theme.store.util.StoragePaths;
import com.welrovan.theme.store.util.StoreSetup;
import com.welrovan.oreo.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /** The build's setting (pom.xml), which points at this machine. */
    private static final String SERVER_SETTING = System.getProperty("oreo.theme_url");

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("oreo.theme_url", StubServer.start() + "/theme/");
        TestSupport.setStatic(com.squareup.picasso.Picasso.class, "singleton", null);
    }

    @After
    public void tearDown() {
        System.setProperty("oreo.theme_url", SERVER_SETTING);
    }

    /** Fetches the store config and wallpaper list from the stub server as the store does. */
    private void fetchConfig() throws Exception {
        ThemeConfigService.fetchConfig(app);
        TestSupport.await(() -> new File(StoreSetup.storeDir, "wallpapers.json").exists());
    }

    private static ThemeTab tabs(Activity activity) {
        return activity.findViewById(com.welrovan.oreo.R.id.x);
    }

    @Test
    public void mineTabActivityOpensAskedPageAndSwitchesTabs() {
        MineTabActivity activity = Robolectric.buildActivity(MineTabActivity.class,
                new Intent(app, MineTabActivity.class).putExtra("EXTRA_CURRENT_THEME", 1)).setup().get();
        ViewPager pager = activity.findViewById(com.welrovan.oreo.R.id.as);
        ThemeTab tabs = tabs(activity);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Icon packs", ((TextView) tabs.getChildAt(1).findViewById(com.welrovan.oreo.R.id.ab)).getText());

        tabs.getChildAt(2).findViewById(com.welrovan.oreo.R.id.an).performClick();
        assertEquals(2, pager.getCurrentItem());
        TextView selected = tabs.getChildAt(2).findViewById(com.welrovan.oreo.R.id.ab);
        TextView other = tabs.getChildAt(0).findViewById(com.welrovan.oreo.R.id.ab);
        assertEquals(app.getColor(com.welrovan.oreo.R.color.theme_g), selected.getCurrentTextColor());
        assertEquals(0xff6c6c6c, other.getCurrentTextColor());
        pager.setCurrentItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getColor(com.welrovan.oreo.R.color.theme_g), other.getCurrentTextColor());
    }

    private static void clickTab(Activity activity, int index) {
        tabs(activity).getChildAt(index).findViewById(com.welrovan.oreo.R.id.an).performClick();
    }

    /** The shown page of the pager that is of the type, as its first child: its grid or list. */
    private static View page(ViewPager pager, Class<?> type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) return ((android.view.ViewGroup) pager.getChildAt(i)).getChildAt(0);
        }
        throw new AssertionError(type + " is not shown");
    }

    /** A picker's answer when two images were picked: a ClipData and no data. */
    private static Intent twoPicked(Uri first) {
        ClipData picks = ClipData.newRawUri(null, first);
        picks.addItem(new ClipData.Item(Uri.parse("content://media/picked/2")));
        Intent result = new Intent();
        result.setClipData(picks);
        return result;
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storeTabHostLandsOnMyItemsAndReachesTheStoreAndTheWallpapers() throws Exception {
        KKStoreTabHostActivity.open(app, null, true);
        KKStoreTabHostActivity host = Robolectric.buildActivity(KKStoreTabHostActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Intent mine = shadowOf(host).getNextStartedActivity();
        assertEquals(MineTabActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(1, mine.getIntExtra("EXTRA_CURRENT_THEME", 0));
        clickTab(host, 0);
        assertEquals(ThemeTabActivity.class.getName(), started(host));
        clickTab(host, 4);
        assertEquals(MineTabActivity.class.getName(), started(host));

        // the online wallpaper list arrives and the wallpaper pages show it
        ViewPager pager = host.findViewById(com.welrovan.oreo.R.id.as);
        GridView online = (GridView) page(pager, WallpaperOnLineView.class);
        TestSupport.await(() -> online.getAdapter().getCount() == 3);
        online.performItemClick(online.getAdapter().getView(2, null, online), 2, 2);
        assertEquals(WallpaperSetActivity.class.getName(), started(host));

        clickTab(host, 2);
        assertEquals(1, pager.getCurrentItem());
        ListView latest = (ListView) page(pager, WallpaperLatestView.class);
        assertEquals(4, latest.getAdapter().getCount());
        TextView category = (TextView) latest.getAdapter().getView(2, null, latest);
        assertEquals("City", category.getText().toString());
        category.performClick();
        Intent city = shadowOf(host).getNextStartedActivity();
        assertEquals(WallpaperEachCategoryActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("City", city.getSerializableExtra("wallpaper_data"));
        View wallpaper = latest.getAdapter().getView(3, null, latest);
        wallpaper.performClick();
        ShadowActivity.IntentForResult set = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1, set.requestCode);
        assertEquals(WallpaperSetActivity.class.getName(), set.intent.getComponent().getClassName());
        assertEquals(wallpaper.getTag(), set.intent.getSerializableExtra("wallpaper_data"));

        clickTab(host, 3);
        GridView local = (GridView) page(pager, WallpaperLocalView.class);
        local.performItemClick(null, 0, 0);
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri picked = Uri.parse("content://media/picked/1");
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, twoPicked(picked));
        assertEquals(picked, shadowOf(host).getNextStartedActivity().getData());
    }

    @Test
    public void tabScreensCloseBeforeTheirPagesWereShown() {
        assertTrue(Robolectric.buildActivity(KKStoreTabHostActivity.class).create().destroy().get().isDestroyed());
        assertTrue(Robolectric.buildActivity(MineTabActivity.class).create().destroy().get().isDestroyed());
    }

    @Test
    public void myThemesListsBuiltInAndDownloadedThemesAndAppliesAndUninstalls() throws Exception {
        fetchConfig();
        File ocean = new File(StoragePaths.THEME_DIR + "Ocean");
        assertTrue(ocean.mkdirs());
        NetUtils.setLauncherTheme("com.welrovan.theme.Ocean");
        MineTabActivity activity = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        GridView grid = activity.findViewById(com.welrovan.oreo.R.id.q);
        ListAdapter themes = grid.getAdapter();
        assertEquals(4, themes.getCount());
        assertEquals("Android O", ((ThemeInfo) themes.getItem(0)).name);
        assertEquals("Native", ((ThemeInfo) themes.getItem(2)).name);
        assertTrue(((ThemeInfo) themes.getItem(3)).isApplied);
        View oceanCell = themes.getView(3, null, grid);
        assertEquals("✓ Ocean", ((TextView) oceanCell.findViewById(com.welrovan.oreo.R.id.theme_cell_name)).getText());

        // removing the applied theme applies the theme at position 1 first, then deletes its folder
        oceanCell.performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ocean.exists());
        assertEquals("com.oro.launcher.o.round", NetUtils.getCurrentTheme(app));
        assertEquals("Theme applied, go back to desktop to use", ShadowToast.getTextOfLatestToast());
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(((ThemeInfo) grid.getAdapter().getItem(1)).isApplied);

        themes.getView(2, null, grid).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("com.oro.launcher.Native", NetUtils.getIconThemePackage(app));
        assertTrue(((ThemeInfo) grid.getAdapter().getItem(2)).isApplied);
        assertFalse(((ThemeInfo) grid.getAdapter().getItem(1)).isApplied);
    }

    @Test
    public void myWallpapersGridPicksImagesAndOpensWallpapers() throws Exception {
        StoreSetup.init();
        File kept = new File(StoreSetup.baseDir + "Cache/sky.png");
        Files.write(kept.toPath(), new byte[]{1});
        MineTabActivity activity = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        tabs(activity).getChildAt(2).findViewById(com.welrovan.oreo.R.id.an).performClick();
        GridView grid = activity.findViewById(com.welrovan.oreo.R.id.J);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperSetActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Uri.fromFile(kept), open.getData());

        Uri picked = Uri.parse("content://media/picked/1");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, twoPicked(picked));
        assertEquals(picked, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void themeStoreShowsLatestAndCategoriesAndSortsByDialog() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ThemeTabActivity activity = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        GridView latest = activity.findViewById(com.welrovan.oreo.R.id.q);
        TestSupport.await(() -> latest.getAdapter().getCount() == 2);

        activity.findViewById(com.welrovan.oreo.R.id.al).performClick();
        ListView orders = (ListView) ((android.widget.LinearLayout) ShadowDialog.getLatestDialog()
                .findViewById(com.welrovan.oreo.R.id.s)).getChildAt(0);
        assertEquals(3, orders.getAdapter().getCount());
        orders.performItemClick(null, 1, 1);
        assertEquals(1, MMKV.mmkvWithID("store_pref_file").getInt("theme_latest_sort", 0));
        assertEquals("Night", ((ThemeInfo) latest.getAdapter().getItem(0)).name);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tabs(activity).getChildAt(1).findViewById(com.welrovan.oreo.R.id.an).performClick();
        assertEquals(View.GONE, activity.findViewById(com.welrovan.oreo.R.id.al).getVisibility());
        ViewPager pager = activity.findViewById(com.welrovan.oreo.R.id.as);
        ListView categories = (ListView) ((android.view.ViewGroup) pager.getChildAt(1)).getChildAt(0);
        assertEquals("Nature", categories.getAdapter().getItem(0));
        categories.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeEachCategoryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Nature", open.getSerializableExtra("wallpaper_data"));
        MMKV.mmkvWithID("store_pref_file").clear();
    }

    @Test
    public void categoryScreensListTheirThemesAndWallpapers() throws Exception {
        fetchConfig();
        assertTrue(new File(StoragePaths.THEME_DIR + "Forest").mkdirs());
        ThemeEachCategoryActivity themes = Robolectric.buildActivity(ThemeEachCategoryActivity.class,
                new Intent(app, ThemeEachCategoryActivity.class).putExtra("wallpaper_data", "nature")).setup().get();
        GridView grid = themes.findViewById(com.welrovan.oreo.R.id.J);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Ocean", ((ThemeInfo) grid.getAdapter().getItem(0)).name);
        themes.findViewById(com.welrovan.oreo.R.id.o).performClick();
        assertTrue(themes.isFinishing());

        WallpaperEachCategoryActivity wallpapers = Robolectric.buildActivity(WallpaperEachCategoryActivity.class,
                new Intent(app, WallpaperEachCategoryActivity.class).putExtra("wallpaper_data", "Nature")).setup().get();
        GridView cells = wallpapers.findViewById(com.welrovan.oreo.R.id.J);
        assertEquals(2, cells.getAdapter().getCount());
        wallpapers.refreshWallpapers();
        assertEquals(2, cells.getAdapter().getCount());
    }

    @Test
    public void mobclickThemeReceiverRelaysEventsToUmeng() {
        ShadowLog.clear();
        MobclickThemeReceiver.sendEventWithValue(app, "ThemeStore", "uninstall");
        MobclickThemeReceiver.sendEvent(app, "theme_click_category_para");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) logged.append(item.msg).append('\n');
        assertTrue(logged.toString(), logged.toString().contains("ThemeStore {type=uninstall}\ntheme_click_category_para\n"));
    }
}
