package com.welrovan.oreo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: device set-up, waiting for other threads, and process-wide state. */
public final class TestSupport {

    /**
     * Sets a static field. Robolectric keeps the app's classes between tests, so the singletons that a
     * test creates must not reach the next one.
     */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object getField(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Forgets the ad registry, the app-open ads it registered and the helpers it starts. */
    @SuppressWarnings("unchecked")
    public static void resetAds() throws ClassNotFoundException {
        try {
            Field instance = com.ads.config.AdManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            if (manager != null) {
                for (Object ad : (List<Object>) getField(manager, "adList")) {
                    if (ad instanceof LifecycleObserver) {
                        ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) ad);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        setStatic(com.ads.config.AdManager.class, "instance", null);
        setStatic(com.ads.config.AdManager.class, "application", null);
        setStatic(com.ads.config.AdManager.class, "installedFromPlayStore", false);
        setStatic(Class.forName("com.ads.config.AdMobBean"), "adShown", false);
        setStatic(com.ads.config.FacebookAdBean.class, "facebookInstalled", -1);
        setStatic(com.da.config.core.PrefsManager.class, "instance", null);
        setStatic(com.da.config.core.NetworkMonitors.class, "monitor", null);
        setStatic(com.squareup.picasso.Picasso.class, "singleton", null);
    }

    /** Installs an app whose launcher activity the package manager finds. */
    public static void installApp(Context context, String packageName, String label) {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            packages.addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** No home app is the default: the system's chooser answers the home intent. */
    public static void clearDefaultHome(Context context) {
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ResolverActivity";
        chooser.activityInfo.applicationInfo = new ApplicationInfo();
        chooser.activityInfo.applicationInfo.packageName = "android";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), chooser);
    }

    /**
     * Runs the main looper and waits, up to 10 s, until the condition holds. The clock moves on with
     * the wait, so that delayed messages of background loopers run too.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }
}
