/*
 * Static launcher helpers: building launch intents from component names or scheme strings, opening
 * store pages, reading the version name, and deciding whether the user counts as premium. Premium
 * status combines a cached check for a companion package that answers a key action, billing state
 * from PrimeUtils, and a cached check for a test package. showPremiumDialog uses that status so
 * that interstitial ads are picked only for non-premium users in a non-landscape orientation.
 * Several results are kept in static fields once they are computed.
 */
package com.torrovex.launcher.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ads.config.AdBase;
import com.ads.config.AdManager;
import com.ads.config.EmptyAdCloseListener;
import com.midelor.util.EventReporter;
import com.da.config.service.DaMixggIntentService;
import com.welrovan.oreo.R;
import com.torrovex.ad.billing.PrimeUtils;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.tencent.mmkv.MMKV;

import java.net.URISyntaxException;
import java.util.ArrayList;

public final class AppUtil {

    /**
     * Tries the intent as given, and on any failure retries with FLAG_ACTIVITY_NEW_TASK. Only an
     * ActivityNotFoundException from the retry returns false, and other exceptions from the retry
     * reach the caller. The added flag stays on the intent, so it is still set if the caller
     * reuses that intent.
     */
    private static boolean MyStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 直接启动失败时加上 FLAG_ACTIVITY_NEW_TASK 重试
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                return false;
            }
        }
        return true;
    }

    public static String getAllAppsIntentURI(String name, String nameEx) {
        if (name == null) {
            return null;
        }

        try {
            Intent intent = Intent.parseUri(name + "://" + nameEx + "/", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent.toUri(0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits on ';' and unflattens each non-empty piece. For example, "a/.B;c/.D;" gives two
     * ComponentNames, and "" gives an empty list. A piece without '/' makes unflattenFromString
     * return null, which is added as a null entry.
     */
    public static ArrayList<ComponentName> getComponentNameList(String string) {
        ArrayList<ComponentName> componentNamelist = new ArrayList<ComponentName>();
        if (!string.equals("")) {

            String[] componentNameArray = string == null ? null : string.split(";");
            for (int i = 0; i < componentNameArray.length; i++) {
                if (!componentNameArray[i].equals("") && !componentNameArray[i].equals(";")) {
                    componentNamelist.add(ComponentName.unflattenFromString(componentNameArray[i]));
                }
            }
        }
        return componentNamelist;
    }

    public static Intent getIntent(String pkgName, String clsName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // These flags let a non-Activity context start the app and bring an existing task of it
        // forward, as a launcher tap does.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        intent.setComponent(new ComponentName(pkgName, clsName));
        return intent;
    }

    public static Intent getIntentURI(String name, String nameEx) {
        if (name == null || nameEx == null) {
            return null;
        }
        try {
            Intent intent = Intent.parseUri(name + "://" + nameEx + "/", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "unknown" doubles as the not-loaded marker. An app whose real version name is "unknown" is
     * therefore looked up again on every call.
     */
    private static String sVersionName = "unknown";

    /**
     * @return The app version name
     */
    public static String getVersionName(Context context) {

        if (sVersionName != null && !sVersionName.equals("unknown")) {
            return sVersionName;
        }

        // Try to load the real version name
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (info != null) {
                sVersionName = info.versionName;
            }

        } catch (Throwable ignore) {
        }

        // PackageInfo.versionName can be null, and it is normalised so that callers always get a
        // non-null string.
        if (sVersionName == null) {
            sVersionName = "unknown";
        }

        return sVersionName;
    }

    public static void gotoGooglePlay(Context context, String app) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + app));
        intent.setPackage("com.android.vending");
        if (!MyStartActivity(context, intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + app));
            intent.setPackage(null);
            if (!MyStartActivity(context, intent)) {
                Toast.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void gotoGooglePlayByUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        PackageManager pm = context.getPackageManager();
        // The intent is restricted to the Play Store only when that app has a launch intent.
        // Otherwise any viewer of the URL may handle it.
        if (pm != null && pm.getLaunchIntentForPackage("com.android.vending") != null) {
            intent.setPackage("com.android.vending");
        }
        intent.setData(Uri.parse(url));
        if (!MyStartActivity(context, intent)) {
            Toast.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isInstalledPackage(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNewUser() {
        return !MMKV.defaultMMKV().contains("key_primary_version");
    }


    /**
     * -1 means not checked yet, 0 means the companion package is absent, and 1 means it is
     * present. Once set, the value is not recomputed.
     */
    private static int InstallCheck = -1;

    public static boolean isPrimeUser(Context context) {
        boolean flag;

        if (InstallCheck >= 0) {
            flag = InstallCheck > 0;
        } else {
            // Both conditions must hold: the package is installed and some activity answers the
            // key action. A package that is installed but has no matching activity gives
            // InstallCheck = 0.
            boolean flag1 = isInstalledPackage(context, "com.welrovan.nicelauncher.prime");
            boolean flag2 = false;
            if (flag1) {
                PackageManager packagemanager = context.getPackageManager();
                android.content.Intent intent = new Intent("com.welrovan.nicelauncher.PREMIUN_KEY");
                flag2 = packagemanager.queryIntentActivities(intent, 0).size() > 0;
            }
            if (flag2) {
                InstallCheck = 1;
                flag = true;
            } else {
                InstallCheck = 0;
                flag = false;
            }
        }
        if (flag) {
            return true;
        }

        // Only the companion-package result is cached here, so the billing state is read on every
        // call.
        return PrimeUtils.isPurchased() || PrimeUtils.isSubUser() || isTestPrime(context);
    }

    public static void setCurrentVersion() {
        LauncherPrefs.putInt("key_primary_version", 110);
        LauncherPrefs.putLong("key_update_version_install_time", System.currentTimeMillis());
    }

    public static void openPackageAndClassname(Context context, String pkgName, String clsName) {
        Intent intent = getIntent(pkgName, clsName);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same -1/0/1 cache as InstallCheck, but for the test package.
     */
    private static int TEST_PRIME = -1;

    private static boolean isTestPrime(Context context) {
        if (TEST_PRIME >= 0) {
            return TEST_PRIME > 0;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // The package name is the two literals joined, and flag 1 is GET_ACTIVITIES. Only
            // whether the package exists matters, because a missing package throws.
            pm.getPackageInfo("launcher.prime" + ".test", 1);
            TEST_PRIME = 1;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            TEST_PRIME = 0;
        }
        return false;
    }

    /**
     * 显示付费广告, 中插
     */
    public static boolean showPremiumDialog(final Activity activity, final String ad) {
        boolean isOrientationP = false;
        // Premium users and landscape orientation both leave isOrientationP false, so no ad is
        // picked and the method returns false.
        if (!isPrimeUser(activity)) {
            isOrientationP = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        }
        AdBase adBase = isOrientationP ? AdManager.getInstance(activity).pickAdToShow(activity) : null;
        if (adBase != null) {
            final AdBase finalAdBase = adBase;
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // In the Launcher, a loading layout appears first, and the ad is shown 500 ms later
            // through the decor view's queue. Its close listener hides that layout on the UI
            // thread. Other activities show the ad at once, with no listener set here.
            if (activity instanceof Launcher) {
                ((Launcher) activity).showChayeLoadingLayout();
                decorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalAdBase.setListener(new EmptyAdCloseListener() {
                            @Override
                            public void onAdClosed() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((Launcher) activity).hideChayeLoadingLayout();
                                    }
                                });
                            }
                        });
                        AdManager.getInstance(activity).showAd(finalAdBase, activity, decorView);
                        DaMixggIntentService.onAdShown(activity);
                    }
                }, 500);
            } else {
                AdManager.getInstance(activity).showAd(finalAdBase, activity, decorView);
                DaMixggIntentService.onAdShown(activity);
            }
            if (!TextUtils.isEmpty(ad)) {
                EventReporter.reportEvent(activity, "ad_popup", ad);
            }
            // True means an ad was picked and shown or scheduled, not that it finished. The event
            // is reported only for a non-empty tag.
            return true;
        }
        return false;
    }
}
