package com.welrovan.theme.store;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.Lifecycle;

import com.midelor.util.DialogBuilder;
import com.welrovan.theme.NetUtils;
import com.welrovan.theme.store.model.ThemeInfo;
import com.welrovan.theme.store.util.StoreSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Comparator;
import java.util.function.IntConsumer;

// The store screens' small listeners, receivers and tasks; each is named after its owner's use.

/** A tab that selects its page. */
class PageTabListener implements RippleView.OnRippleClickListener {
    private final IntConsumer select;
    private final int page;
    PageTabListener(IntConsumer select, int page) {
        this.select = select;
        this.page = page;
    }
    public void onRippleClick(RippleView view) { select.accept(page); }
}

/** Tab 0 of My themes: themes. */
class IconTabClickListener extends PageTabListener {
    IconTabClickListener(MineTabActivity activity) { super(activity::selectPage, 0); }
}

/** Tab 1 of My themes: icon packs. */
class WallpaperTabClickListener extends PageTabListener {
    WallpaperTabClickListener(MineTabActivity activity) { super(activity::selectPage, 1); }
}

/** Tab 2 of My themes: wallpapers. */
class ThemeTabClickListener extends PageTabListener {
    ThemeTabClickListener(MineTabActivity activity) { super(activity::selectPage, 2); }
}

class LatestTabListener extends PageTabListener {
    LatestTabListener(ThemeTabActivity activity) { super(activity::selectPage, 0); }
}

class CategoryTabListener extends PageTabListener {
    CategoryTabListener(ThemeTabActivity activity) { super(activity::selectPage, 1); }
}

/** The sort button of the store. */
class ActionButtonListener implements View.OnClickListener {
    private final ThemeTabActivity activity;
    ActionButtonListener(ThemeTabActivity activity) { this.activity = activity; }
    public void onClick(View v) { ThemeTabActivity.showSortDialog(activity); }
}

/** A sort order picked in the sort dialog: kept, and the latest themes are sorted by it. */
class SortOptionClickListener implements AdapterView.OnItemClickListener {
    private final ThemeTabActivity activity;
    private final int[] orders;
    private final DialogBuilder dialog;
    SortOptionClickListener(ThemeTabActivity activity, int[] orders, DialogBuilder dialog) {
        this.activity = activity;
        this.orders = orders;
        this.dialog = dialog;
    }
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThemeLatestView.saveSortOrder(orders[position]);
        dialog.dismiss();
        activity.latestView.refresh();
    }
}

class PermissionRequestListener implements DialogInterface.OnClickListener {
    private final ThemeTabActivity activity;
    PermissionRequestListener(ThemeTabActivity activity) { this.activity = activity; }
    public void onClick(DialogInterface dialog, int which) {
        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}

/** Themes changed: My themes reloads its pages when it is next shown. */
class TabPageReceiver extends BroadcastReceiver {
    private final MineTabActivity activity;
    TabPageReceiver(MineTabActivity activity) { this.activity = activity; }
    public void onReceive(Context context, Intent intent) { activity.needsRefresh = true; }
}

/** Themes or the store config changed: the store refreshes now when shown, else when next shown. */
class TabReceiver extends BroadcastReceiver {
    private final ThemeTabActivity activity;
    TabReceiver(ThemeTabActivity activity) { this.activity = activity; }
    public void onReceive(Context context, Intent intent) {
        activity.needsRefresh = true;
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            activity.latestView.refresh();
            activity.categoryView.refresh();
            activity.needsRefresh = false;
        }
    }
}

class CategoryReceiver extends BroadcastReceiver {
    private ThemeEachCategoryActivity themes;
    private WallpaperEachCategoryActivity wallpapers;
    CategoryReceiver(ThemeEachCategoryActivity activity) { themes = activity; }
    CategoryReceiver(WallpaperEachCategoryActivity activity) { wallpapers = activity; }
    public void onReceive(Context context, Intent intent) {
        if (themes != null) themes.refresh();
        else wallpapers.refreshWallpapers();
    }
}

/** A theme app was installed or updated: its wallpaper is collected again. */
class ThemeInstallReceiver extends BroadcastReceiver {
    private MineWallpaperView mine;
    private WallpaperLocalView local;
    ThemeInstallReceiver(MineWallpaperView view) { mine = view; }
    ThemeInstallReceiver(WallpaperLocalView view) { local = view; }
    public void onReceive(Context context, Intent intent) {
        new Thread(mine != null ? new ThemeScanTask(mine) : new ThemeScanRunnable(local)).start();
    }
}

class LoadTimeoutTask implements Runnable {
    private final ThemeEachCategoryActivity activity;
    LoadTimeoutTask(ThemeEachCategoryActivity activity) { this.activity = activity; }
    public void run() { activity.dismissLoading(); }
}

class LatestTimeoutTask implements Runnable {
    private final ThemeLatestView view;
    LatestTimeoutTask(ThemeLatestView view) { this.view = view; }
    public void run() { view.dismissLoading(); }
}

class CategoryLoadTimeout implements Runnable {
    private final WallpaperEachCategoryActivity activity;
    CategoryLoadTimeout(WallpaperEachCategoryActivity activity) { this.activity = activity; }
    public void run() { activity.dismissProgress(); }
}

/** Sets a theme's wallpaper file, then tells My themes the theme is applied. */
class ApplyWallpaperTask extends AsyncTask<String, Void, Boolean> {
    private final MineThemeView view;
    ApplyWallpaperTask(MineThemeView view) { this.view = view; }
    protected Boolean doInBackground(String... paths) {
        try (InputStream in = new FileInputStream(paths[0])) {
            WallpaperManager.getInstance(view.context).setStream(in);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    protected void onPostExecute(Boolean done) { view.onThemeApplied(); }
}

/** The fallback theme was not installed: the apply ends without a wallpaper. */
class DelayedApplyRunnable implements Runnable {
    private final MineThemeView view;
    DelayedApplyRunnable(MineThemeView view) { this.view = view; }
    public void run() { view.onThemeApplied(); }
}

/** Newest download first. */
class ThemeDateComparator implements Comparator<ThemeInfo> {
    ThemeDateComparator(MineThemeView view) { }
    public int compare(ThemeInfo a, ThemeInfo b) { return Long.compare(b.lastModified, a.lastModified); }
}

/** Most liked first. */
class LatestSortComparator implements Comparator<ThemeInfo> {
    LatestSortComparator(ThemeLatestView view) { }
    public int compare(ThemeInfo a, ThemeInfo b) { return Integer.compare(b.likeCount, a.likeCount); }
}

/** Reloads My themes on the main thread. */
class ThemeRefreshHandler extends Handler {
    private final MineThemeView view;
    ThemeRefreshHandler(MineThemeView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }
    public void handleMessage(Message msg) { view.reload(); }
}

/**
 * "uninstall_theme" (EXTRA_THEME_PKG, EXTRA_THEME_POSITION, EXTRA_THEME_NAME) removes a theme;
 * "<pkg>.ACTION_APPLY_THEME" (EXTRA_THEME_PKG) makes the theme the launcher's theme.
 */
class ApplyThemeReceiver extends BroadcastReceiver {
    private final MineThemeView view;
    ApplyThemeReceiver(MineThemeView view) { this.view = view; }
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getStringExtra("EXTRA_THEME_PKG");
        if ("uninstall_theme".equals(intent.getAction())) {
            MineThemeView.uninstallTheme(view, pkg, intent.getIntExtra("EXTRA_THEME_POSITION", 0),
                    intent.getStringExtra("EXTRA_THEME_NAME"));
        } else if (pkg != null) {
            NetUtils.setLauncherTheme(pkg);
            view.setPackage(pkg);
            view.handler.sendEmptyMessage(0);
        }
    }
}

/** Cell 0 picks images; another cell opens its wallpaper. */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final MineWallpaperView view;
    ItemClickListener(MineWallpaperView view) { this.view = view; }
    public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
        if (position == 0) view.pickImages();
        else WallpaperSetActivity.open(view.activity, view.cachePaths.get(position - 1));
    }
}

/** A long press does nothing more than a click. */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    ItemLongClickListener(MineWallpaperView view) { }
    public boolean onItemLongClick(AdapterView<?> parent, View cell, int position, long id) { return false; }
}

class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    private final WallpaperLocalView view;
    ThemeItemClickListener(WallpaperLocalView view) { this.view = view; }
    public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
        if (position == 0) WallpaperLocalView.pickWallpaperImages(view);
        else WallpaperSetActivity.open(view.activity, view.wallpaperFiles.get(position - 1));
    }
}

class ThemeItemLongClickListener implements AdapterView.OnItemLongClickListener {
    ThemeItemLongClickListener(WallpaperLocalView view) { }
    public boolean onItemLongClick(AdapterView<?> parent, View cell, int position, long id) { return false; }
}

/** Collects the theme apps' wallpapers into Cache/, then shows the grid again. */
class ThemeScanTask implements Runnable {
    private final MineWallpaperView view;
    ThemeScanTask(MineWallpaperView view) { this.view = view; }
    public void run() {
        view.loadThemeApps();
        view.cacheAllWallpapers();
        view.post(() -> {
            view.cachePaths = StoreSetup.loadCachePaths();
            view.adapter.notifyDataSetChanged();
        });
    }
}

class ThemeScanRunnable implements Runnable {
    private final WallpaperLocalView view;
    ThemeScanRunnable(WallpaperLocalView view) { this.view = view; }
    public void run() {
        WallpaperLocalView.loadThemeApps(view);
        WallpaperLocalView.saveThemeWallpapers(view);
        view.post(() -> {
            view.wallpaperFiles = StoreSetup.listWallpaperFiles();
            view.adapter.notifyDataSetChanged();
        });
    }
}
