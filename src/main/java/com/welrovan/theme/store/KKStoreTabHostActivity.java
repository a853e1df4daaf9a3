package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welrovan.theme.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.StoreSetup;

import java.util.ArrayList;

/**
 * The theme store's tab host, opened from the settings: a tab bar over the theme store, the
 * wallpapers (online, latest and local, the pages of this screen) and My items. The store and My
 * items are screens of their own that their tabs open above this one. open lands on the store for
 * the tab "store", otherwise on My items, on its themes or icon packs page.
 */
public class KKStoreTabHostActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ThemeTab tabBar;
    private ViewPager viewPager;
    private final ArrayList<View> pages = new ArrayList<>();
    private final TabView[] wallpaperViews = new TabView[3];
    private int currentPage;

    /** The online wallpaper list arrived: the wallpaper pages show it. */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (TabView view : wallpaperViews) view.refresh();
        }
    };

    public static void open(Context context, String tab, boolean iconPacks) {
        Intent intent = new Intent(context, KKStoreTabHostActivity.class)
                .putExtra("tab", tab).putExtra("icon_packs", iconPacks);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StoreSetup.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_h);
        tabBar = findViewById(R.id.x);
        viewPager = findViewById(R.id.as);

        wallpaperViews[0] = new WallpaperOnLineView(this, null);
        wallpaperViews[1] = new WallpaperLatestView(this);
        wallpaperViews[2] = new WallpaperLocalView(this, null);
        int[] titles = {R.string.store_tab_online, R.string.theme_z, R.string.store_tab_local};
        tabBar.addTab(0, getString(R.string.store_tab_store), view -> openStore());
        for (int i = 0; i < wallpaperViews.length; i++) {
            wallpaperViews[i].initViews(savedInstanceState);
            pages.add(wallpaperViews[i]);
            tabBar.addTab(i + 1, getString(titles[i]), new PageTabListener(this::selectPage, i));
        }
        tabBar.addTab(4, getString(R.string.store_tab_mine), view -> openMine(false));
        viewPager.setAdapter(new ThemePagerAdapter(pages));
        tabBar.setSelectedIndex(currentPage + 1);
        viewPager.addOnPageChangeListener(this);

        registerReceiver(receiver, new IntentFilter(ThemeConfigService.WALLPAPER_ONLINE_ACTION));
        ThemeConfigService.fetchConfig(this);
        if (savedInstanceState == null) {
            if ("store".equals(getIntent().getStringExtra("tab"))) openStore();
            else openMine(getIntent().getBooleanExtra("icon_packs", false));
        }
    }

    private void openStore() {
        startActivity(new Intent(this, ThemeTabActivity.class));
    }

    private void openMine(boolean iconPacks) {
        startActivity(new Intent(this, MineTabActivity.class).putExtra("EXTRA_CURRENT_THEME", iconPacks ? 1 : 0));
    }

    final void selectPage(int page) {
        if (currentPage != page) {
            currentPage = page;
            viewPager.setCurrentItem(page);
            tabBar.setSelectedIndex(page + 1);
        }
        wallpaperViews[page].onShow();
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (TabView view : wallpaperViews) view.onShow();
    }

    /** The local wallpapers' picker and the wallpaper screen answer request 1. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (TabView view : wallpaperViews) view.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (TabView view : wallpaperViews) view.reset();
        unregisterReceiver(receiver);
    }
}
