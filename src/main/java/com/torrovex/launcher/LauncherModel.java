/*
 * Loads the launchable activities on one background thread, sorts them by title, and then swaps
 * them into mBgAllAppsList on the main thread. When the context is a LauncherApplication, each app
 * is also copied into a SearchAppInfo, and that list goes to transform before done runs. The list
 * is cleared and refilled only inside the posted main-thread block, so code on the main thread
 * sees either the old list or the complete new one.
 */
package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.example.search.model.SearchAppInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads the launchable apps off the main thread into mBgAllAppsList, sorted by title, and hands them
 * to the application for the search screen.
 */
public class LauncherModel {

    /**
     * One thread is shared by all instances, so loads queued by several startLoader calls run one
     * after another rather than in parallel.
     */
    private static final Executor sWorker = Executors.newSingleThreadExecutor();

    public final AllAppsList mBgAllAppsList = new AllAppsList();
    private final Context mContext;
    private final IconCache mIconCache;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    LauncherModel(Context context, IconCache iconCache) {
        mContext = context;
        mIconCache = iconCache;
    }

    /** Loads the apps; done runs on the main thread once they are in place. */
    public void startLoader(Runnable done) {
        sWorker.execute(() -> {
            ArrayList<AppInfo> apps = loadAllApps();
            mMainHandler.post(() -> {
                mBgAllAppsList.data.clear();
                mBgAllAppsList.data.addAll(apps);
                // LauncherAppState passes the application context, so this branch runs when
                // LauncherApplication is the app's Application class.
                if (mContext instanceof LauncherApplication) {
                    ArrayList<SearchAppInfo> searchApps = new ArrayList<>();
                    for (AppInfo app : apps) {
                        SearchAppInfo info = new SearchAppInfo();
                        info.title = app.title.toString();
                        // Each search entry gets its own drawable that wraps the same bitmap as
                        // its AppInfo.
                        info.icon = new BitmapDrawable(mContext.getResources(), app.iconBitmap);
                        info.intent = app.intent;
                        searchApps.add(info);
                    }
                    ((LauncherApplication) mContext).transform(searchApps);
                }
                done.run();
            });
        });
    }

    private ArrayList<AppInfo> loadAllApps() {
        PackageManager pm = mContext.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = pm.queryIntentActivities(main, 0);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : activities) {
            AppInfo app = new AppInfo();
            app.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            app.title = info.loadLabel(pm);
            // NEW_TASK together with RESET_TASK_IF_NEEDED brings an app's running task to the
            // front instead of stacking a new copy of it.
            app.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(app.componentName)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            app.iconBitmap = mIconCache.getIcon(app.componentName, info);
            apps.add(app);
        }
        Collator collator = Collator.getInstance();
        // Collator orders titles by the device locale, e.g. "apple" before "Banana", where
        // String.compareTo would put "Banana" first because capital letters sort lower.
        apps.sort((a, b) -> collator.compare(a.title.toString(), b.title.toString()));
        return apps;
    }
}
