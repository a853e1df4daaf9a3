/*
 * Hosts the theme store as two swipeable pages, the latest list and a category page, under a
 * ThemeTab bar. onCreate checks storage permissions and starts the config fetch, builds both pages
 * and adds them to the pager and tab bar at indices 0 and 1. It then registers a receiver for the
 * apply and remove broadcasts. Swiping to a page calls selectPage, which keeps the pager and tab
 * bar in step and calls onShow on the page. onStart calls onShow on both pages and refreshes them
 * when needsRefresh is set. onDestroy resets both pages and unregisters the receiver.
 */
package com.welrovan.theme.store;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.theme.NetUtils;
import com.welrovan.theme.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.ThemeInstallUtils;
import com.midelor.util.DialogBuilder;
import com.midelor.util.LauncherUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ThemeTabActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener {
    private ThemeTab tabBar;

    private ViewPager viewPager;
    private ImageView actionButton;
    private BroadcastReceiver receiver;
    private int currentPage;
    /**
     * Page views in pager order: index 0 is latestView and index 1 is categoryView. selectPage and
     * the tab ids rely on this order.
     */
    private ArrayList<View> pages = new ArrayList<>();
    TabView latestView;
    TabView categoryView;
    /**
     * Checked in onStart and cleared there after both pages refresh.
     */
    boolean needsRefresh;
    public static boolean isTestMode;
    /**
     * Set in onCreate when the screen diagonal is under 4.1 inches. Because it is static and only
     * ever set to true here, it stays true for the rest of the process.
     */
    public static boolean isSmallScreen;

    // Shows the dialog for choosing the sort order of the latest themes
    static void showSortDialog(ThemeTabActivity activity) {
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setTitle(R.string.E);
        // The order values pair by position with the names in R.array.b, and the stored value is
        // passed to the adapter along with them.
        int[] sortOrders = {0, 1, 2};
        String[] sortNames = activity.getResources().getStringArray(R.array.b);
        int currentSort = ThemeLatestView.getSortOrder();
        SortOptionAdapter sortAdapter = new SortOptionAdapter(activity, sortOrders, currentSort, sortNames);
        ListView listView = new ListView(activity);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(sortAdapter);
        listView.setDividerHeight(0);
        // The item listener receives the same order values and the dialog.
        listView.setOnItemClickListener(new SortOptionClickListener(activity, sortOrders, dialog));
        dialog.setBackground(new ColorDrawable(Color.parseColor("#EFEFEF")));
        dialog.setView(listView).show();
    }

    protected final void selectPage(int index) {
        // The pager and tab bar are updated only when the index changes, but onShow still runs on
        // every call.
        if (currentPage != index && viewPager != null) {
            currentPage = index;
            viewPager.setCurrentItem(currentPage);
            tabBar.setSelectedIndex(currentPage);
        }

        if (index == 0) {
            if (latestView != null) {
                latestView.onShow();
                // The action button is visible only on the latest page.
                actionButton.setVisibility(View.VISIBLE);
            }
        }
        if (index == 1) {
            if (categoryView != null) {
                categoryView.onShow();
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.L);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // When both storage permissions are granted, the config is fetched at once.
            if (readPermission == PackageManager.PERMISSION_GRANTED
                    && writePermission == PackageManager.PERMISSION_GRANTED) {
                ThemeConfigService.fetchConfig(this);
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                boolean storageReady = ThemeInstallUtils.isStorageReady(getApplicationContext());
                if (!storageReady) {
                    Toast.makeText(getApplicationContext(), R.string.theme_l, Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // In the remaining cases a non-cancelable dialog is shown, and
                // PermissionRequestListener handles its button.
                builder.setMessage(R.string.D).setCancelable(false).setPositiveButton(R.string.theme_j, new PermissionRequestListener(this));
                builder.show();
            }
        } else {
            // Below Android 6.0 permissions are granted at install time, so the fetch starts
            // directly.
            ThemeConfigService.fetchConfig(this);
        }

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        int width = display.getWidth();
        int height = display.getHeight();

        // The diagonal in inches is the pixel diagonal divided by dots per inch. Example: 720x1280
        // at 320 dpi gives about 1468.6 / 320 ≈ 4.59, so not small; 480x800 at 240 dpi gives about
        // 932.9 / 240 ≈ 3.89, so small.
        if ((float) Math.sqrt(width * width + height * height) / densityDpi < 4.1) {
            isSmallScreen = true;
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }

        String category = NetUtils.getDefaultCategory(this);

        latestView = new ThemeLatestView(this);
        // initViews runs before the pages go into the pager, so each page has found its views
        // before onShow can be called.
        latestView.initViews(savedInstanceState);

        categoryView = new ThemeCategoryView(this);
        // The category page receives its default category before its views are set up.
        categoryView.setCategory(category);
        categoryView.initViews(savedInstanceState);

        tabBar = (ThemeTab) findViewById(R.id.x);
        viewPager = (ViewPager) findViewById(R.id.as);
        actionButton = (ImageView) findViewById(R.id.al);

        pages.add(latestView);
        tabBar.addTab(0, getString(R.string.theme_z), new LatestTabListener(this));
        pages.add(categoryView);
        tabBar.addTab(1, getString(R.string.y), new CategoryTabListener(this));
        currentPage = 0;
        // ThemePagerAdapter gets the pages list only after both pages have been added.
        viewPager.setAdapter(new ThemePagerAdapter(pages));

        viewPager.setCurrentItem(currentPage);
        tabBar.setSelectedIndex(currentPage);

        viewPager.addOnPageChangeListener(this);
        actionButton.setOnClickListener(new ActionButtonListener(this));

        receiver = new TabReceiver(this);
        registerReceiver(receiver, new IntentFilter(ThemeApplyBroadcast.ACTION));
        registerReceiver(receiver, new IntentFilter(ThemeRemoveBroadcast.ACTION));
        MobclickThemeReceiver.sendEventWithValue(getApplicationContext(), "ThemeStore", "themeStoreOnCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (categoryView != null)
            categoryView.reset();
        if (latestView != null)
            latestView.reset();
        // This one call removes the receiver for both actions registered in onCreate.
        unregisterReceiver(this.receiver);
        LauncherUtil.release(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both pages get onShow on every start, not just the visible one. ThemeLatestView builds
        // its list only on the first call.
        if (categoryView != null) {
            categoryView.onShow();
        }
        if (latestView != null) {
            latestView.onShow();
        }

        if (needsRefresh) {
            // Each page is refreshed once, and the flag is then cleared, so later starts skip this
            // until it is set again.
            latestView.refresh();
            categoryView.refresh();
            needsRefresh = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
