/*
 * Hosts a three-page tab screen whose pages are a themes grid inflated from a layout, an icon-pack
 * view and a wallpaper view, each a TabView shown in a ViewPager with a matching ThemeTab strip.
 * The activity drives each view's lifecycle: onInit in onCreate, onShow in onStart and onRelease
 * in onDestroy. It also forwards activity results to all three views. Page changes from the pager
 * go through selectPage, which keeps currentPage, the pager and the strip in step. One receiver
 * listens for theme apply and remove broadcasts from onCreate until onDestroy.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.welrovan.theme.R;
import com.welrovan.theme.NetUtils;
import com.welrovan.theme.store.util.StoreSetup;
import com.midelor.util.LauncherUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MineTabActivity extends Activity implements ViewPager.OnPageChangeListener {

	public static boolean sVisible = false;
	private ViewPager viewPager;
	private ThemeTab tabStrip;
	private BroadcastReceiver themeReceiver;
	TabView themesView;
	TabView iconPackView;
	private TabView wallpaperView;
	private ArrayList<View> pages = new ArrayList<>();
	/**
	 * Index of the selected page, 0 to 2, matching the order in which pages were added to both the
	 * pager and the strip.
	 */
	private int currentPage;
	/**
	 * When set, the next onStart reloads all three views and then clears it.
	 */
	boolean needsRefresh;

	protected final void selectPage(int page) {
		// Acts only on a change. Because currentPage is updated before setCurrentItem, the
		// onPageSelected callback that follows finds the index already equal and returns, so there
		// is no loop. Calls made before onCreate assigns viewPager do nothing.
		if (currentPage != page && viewPager != null) {
			currentPage = page;
			viewPager.setCurrentItem(page);
			tabStrip.setSelectedIndex(currentPage);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each view receives every result, whatever the request code.
		themesView.handleActivityResult(requestCode, resultCode, data);
		iconPackView.handleActivityResult(requestCode, resultCode, data);
		wallpaperView.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Store setup runs before the activity's own super.onCreate.
		StoreSetup.init();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_h);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		String currentTheme = NetUtils.getCurrentTheme(this);
		themesView = (TabView) LayoutInflater.from(this).inflate(R.layout.theme_i, null);
		themesView.setPackage(currentTheme);
		themesView.onInit(savedInstanceState);
		
		iconPackView = new MineIconPackView(this);
		iconPackView.setPackage(currentTheme);
		iconPackView.onInit(savedInstanceState);

		wallpaperView = new MineWallpaperView(this);
		wallpaperView.onInit(savedInstanceState);
		
		Window window = this.getWindow();
		if (window != null) window.setBackgroundDrawable(null);

		tabStrip = (ThemeTab) findViewById(R.id.x);
		viewPager = (ViewPager) findViewById(R.id.as);

		// Pages and tabs must be added in the same order so that tab index n shows page n.
		pages.add(themesView);
		tabStrip.addTab(0, this.getString(R.string.theme_s), new IconTabClickListener(this));

		pages.add(iconPackView);
		tabStrip.addTab(1, this.getString(R.string.theme_q), new WallpaperTabClickListener(this));

		pages.add(wallpaperView);
		tabStrip.addTab(2, this.getString(R.string.theme_u), new ThemeTabClickListener(this));

		Intent intent = getIntent();
		int extra = intent.getIntExtra("EXTRA_CURRENT_THEME", 0);
		// Any other value, including a missing extra, opens page 0.
		if (extra == 1) currentPage = 1;
		else currentPage = 0;

		viewPager.setAdapter(new ThemePagerAdapter(pages));
		viewPager.setCurrentItem(currentPage);
		tabStrip.setSelectedIndex(currentPage);
		viewPager.addOnPageChangeListener(this);
		
		themeReceiver = new TabPageReceiver(this);
		// One receiver is registered with two filters; the single unregisterReceiver in onDestroy
		// removes both registrations.
		this.registerReceiver(themeReceiver, new IntentFilter(ThemeApplyBroadcast.ACTION));
		this.registerReceiver(themeReceiver, new IntentFilter(ThemeRemoveBroadcast.ACTION));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (themesView != null) themesView.onRelease();
		if (iconPackView != null) iconPackView.onRelease();
		if (wallpaperView != null) wallpaperView.onRelease();
		unregisterReceiver(themeReceiver);
		LauncherUtil.release(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		selectPage(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics agent sees matching session start and
		// end.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
    protected void onStart() {
        super.onStart();
		if (themesView != null) themesView.onShow();
		if (iconPackView != null) iconPackView.onShow();
		if (wallpaperView != null) wallpaperView.onShow();
		// A pending refresh runs after the views are shown, and the flag is cleared so it runs
		// only once.
		if (needsRefresh) {
			themesView.reload();
			iconPackView.reload();
			wallpaperView.reload();
			needsRefresh = false;
		}
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
}
