/*
 * Application subclass that prepares the launcher process and keeps shared in-memory state: a
 * static instance, dock icon and folder maps, and the app list used for search. onCreate seeds
 * default preferences, hands analytics setup to HttpClient.execute, and installs an ActivityThread
 * hook. It sets up ad, billing and lockscreen components only in the main process or when the
 * process name cannot be found. It registers its own activity lifecycle callbacks last, so
 * Launcher tracking in onActivityCreated and onActivityDestroyed starts only after setup.
 */
package com.torrovex.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.da.config.startup.ConfigInitializer;
import com.da.config.service.DaMixggIntentService;
import com.example.search.AllAppsProvider;
import com.example.search.model.SearchAppInfo;
import com.example.search.utils.HttpClient;
import com.torrovex.ad.billing.BillingClientLifecycle;
import com.facebook.ads.AudienceNetworkAds;
import com.torrovex.launcher.recent.DrawerSortByFavoriteManager;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.auto.wallpaper.lockscreen.LockscreenUpdater;
import com.torrovex.launcher.util.ActivityThreadHCallbackProxy;
import com.cyratra.android.PublisherInfo;
import com.cyratra.android.Taboola;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherApplication extends Application implements Application.ActivityLifecycleCallbacks, AllAppsProvider {
    /**
     * Null until onCreate runs; setContext casts its argument, so a Context that is not an
     * Application throws ClassCastException.
     */
    static Application mInstance;
    public static String S_ALLAPPS_PKG;

    public static Context getContext() {
        return mInstance;
    }

    public static void setContext(Context context) {
        mInstance = (Application) context;
    }

    private Map<Integer, Drawable> mDockIcons = new HashMap<>();
    private Map<Integer, Boolean> mDockFolders = new HashMap<>();
    private ArrayList<SearchAppInfo> mApps = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded during startup.
        MultiDex.install(base);
    }

    @Override
    public final ArrayList<SearchAppInfo> getAllApps() {
        // Returns the live list, not a copy; transform refills this same list, so callers holding
        // it see the new contents.
        return this.mApps;
    }

    public final Map<Integer, Boolean> getDockFolders() {
        return mDockFolders;
    }

    public final Map<Integer, Drawable> getDockIcons() {
        return mDockIcons;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof Launcher) {

            // Before the new Launcher is added, every earlier, still-reachable Launcher whose task
            // is not the home stack is finished.
            WeakReference<Launcher> weakReference = new WeakReference<>((Launcher) activity);
            for (WeakReference<Launcher> reference : mActivityList) {
                Activity existing = reference.get();
                if (existing == null) {
                    continue;
                }
                if (!Launcher.isHomeStack(existing, existing.getTaskId())) {
                    existing.finish();
                }
            }
            mActivityList.add(weakReference);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Walks backwards so remove(i) does not shift unvisited entries; this drops both cleared
        // references and the destroyed activity.
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            WeakReference<Launcher> weakReference = mActivityList.get(i);
            Activity existing = weakReference.get();
            if (existing == null || activity == existing) {
                mActivityList.remove(i);
            }
        }
    }

    /**
     * Weak references let finished Launcher activities be garbage collected even when
     * onActivityDestroyed is never reached.
     */
    ArrayList<WeakReference<Launcher>> mActivityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        try {
            // A false return and a thrown exception are both reported to analytics, and startup
            // continues either way.
            if (!LauncherProvider.preSetDefaultPreferences(this)) {
                MobclickAgent.reportError(this, "获取launcher配置出错");
            }
        } catch (Exception e) {
            MobclickAgent.reportError(this, "获取launcher配置出错");
        }
        // Analytics setup is handed to HttpClient.execute instead of running inline in onCreate.
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                UMConfigure.init(mInstance, UMConfigure.DEVICE_TYPE_PHONE, null);
                UMConfigure.setEncryptEnabled(true);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            }
        });
        try {
            // Any exception from the hook is swallowed, so the app starts without it.
            ActivityThreadHCallbackProxy.tryHookActityThreadH();
        } catch (Exception e) {

        }
        LauncherPrefs.init(this);

        // A system property, when set, overrides the built-in config URL.
        DaMixggIntentService.configUrl = System.getProperty("oreo.config_url", "https://config.example/all_cfg_new.txt");

        String processName = null;
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The result can be null; processName then stays null, and the check below treats that as
        // the main process.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {

                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }
        // SDKs below are only set up in the main process (or when it cannot be determined)
        if (getPackageName().equals(processName) || processName == null) {
            DrawerSortByFavoriteManager.getInstance(this);

            Taboola.init(new PublisherInfo("YOUR_TABOOLA_PUBLISHER_ID"));
            AudienceNetworkAds.initialize(this);
            com.ads.config.ConfigManager.init(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(BillingClientLifecycle.getInstance(this));
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LockscreenUpdater(this));
        }
        // Runs in every process, unlike the calls guarded above.
        ConfigInitializer.init(getApplicationContext());

        registerActivityLifecycleCallbacks(this);
    }

    public final void setDockFolders(Map<Integer, Boolean> dockFolders) {
        // The previous map is emptied, and the caller's map is then kept as is, not copied.
        if (mDockFolders.size() != 0) {
            mDockFolders.clear();
        }
        mDockFolders = dockFolders;
    }

    public final void setDockIcons(Map<Integer, Drawable> dockIcons) {
        if (mDockIcons.size() != 0) {
            mDockIcons.clear();
        }
        mDockIcons = dockIcons;
    }

    public final void transform(ArrayList<SearchAppInfo> apps) {
        if (mApps != null) {
            // The contents are copied into the existing list, so references already returned by
            // getAllApps stay valid.
            mApps.clear();
            mApps.addAll(apps);
        }
    }
}
