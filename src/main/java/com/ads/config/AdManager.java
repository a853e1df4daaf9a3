/*
 * Singleton that turns a remote ad configuration into an ordered list of ad objects, keeps daily
 * ad counters, and picks and shows full-screen or app-recommendation ads. The first getInstance
 * call runs the constructor, which loads the config, rolls the daily counters over on a new day
 * and reads the daily limits; later calls reuse that instance. loadAdConfig fills adList, adsByPid
 * and adsByPlace and reorders adList by priorityAdSource. pickAdToShow walks adList in that order,
 * returning a ready ad and scheduling loads for the others on the shared handler; showAd then
 * displays the chosen ad according to its provider and reports the show.
 */
package com.ads.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.da.config.activity.AppRecommendActivity;
import com.da.config.core.EventReporter;
import com.da.config.core.NetworkMonitors;
import com.da.config.core.PrefsManager;
import com.da.config.service.AppRecommendIntentService;
import com.da.config.service.DaMixggIntentService;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager {
    public static boolean appOpenBlocked;
    static boolean appOpenDisabled;
    public static boolean isDebug;
    /**
     * Makes canRequestAd return true, skips the canShowAd check in pickAdToShow and forces the
     * zmob show rate to 1.
     */
    public static boolean isPremium;
    /**
     * Also forces the zmob show rate in pickAdToShow to 1, so a ready zmob ad is always picked.
     */
    public static boolean testMode;
    /**
     * Set by the constructor from the context's application context if still null; the load and
     * show callbacks pass it to incrementDailyCount, which ignores a null context.
     */
    public static Application application;
    static boolean adsEnabled = true;
    public static boolean showAdsEnabled = true;
    /**
     * Cached installer result: once true it is never looked up again, while false canRequestAd
     * retries the lookup.
     */
    private static boolean installedFromPlayStore;
    /**
     * These three limits are read from DaMixggIntentService each time the singleton is built.
     */
    protected static int maxDailyRequests;
    protected static int maxDailyShows;
    protected static int maxDailyClicks;
    private static AdManager instance;
    /**
     * Keeps MobileAds.initialize to one call per instance, and only when a config string is
     * present.
     */
    private boolean mobileAdsInitialized;
    /**
     * Placement name to its ads in config order; while it is empty, the constructor, loadIfNeeded
     * and preloadAds treat the config as not yet loaded.
     */
    private HashMap<String, ArrayList<AdBase>> adsByPlace = new HashMap();
    /**
     * Ad unit id to the first ad seen with that id; later ads with the same id delegate to it.
     */
    private HashMap<String, AdBase> adsByPid = new HashMap();
    /**
     * Every kept ad in show priority order; pickAdToShow and preloadAds walk it front to back.
     */
    private ArrayList<AdBase> adList = new ArrayList();
    /**
     * "0" keeps config order; loadAdConfig overwrites it with the config's ad_priority_source.
     */
    String priorityAdSource = "0";
    /**
     * Created in the constructor without a looper argument, so it posts to the looper of the
     * thread that built the singleton, and all delayed load tasks run there.
     */
    private Handler handler;

    /**
     * Order matters here: application must be set before callbacks read it, and canRequestAd runs
     * last only to cache the installer check, since its result is discarded.
     */
    private AdManager(Context context) {
        if (application == null) {
            Context ctx = context.getApplicationContext();
            if (ctx instanceof Application) {
                application = (Application)ctx;
            }
        }

        DaMixggIntentService.init(context);
        AppRecommendIntentService.scheduleUpdate(context);

        this.handler = new Handler();
        // A config parse failure is printed and swallowed, leaving empty lists; loadIfNeeded and
        // preloadAds then try loading again because adsByPlace is still empty.
        if (this.adsByPlace.size() == 0) {
            try {
                this.loadAdConfig(context);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        NetworkMonitors.init(context);
        SharedPreferences prefs = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        int storedDay = prefs.getInt("upload_current_day", 0);
        // Calendar.DAY_OF_YEAR (1..366) is never 0, so a stored 0 means no day has
        // been recorded yet.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // First run only records today, with no report.
        if (storedDay == 0) {
            PrefsManager.getInstance(context).putIntAsync("damixgg_pref", "upload_current_day", today);
        } else if (storedDay != today) {
            // a new day: report yesterday's counters and reset them
            EventReporter.reportEvent(context, "ad_req_filled_para", prefs.getInt("daily_req_ad_filled", 0) + "");
            EventReporter.reportEvent(context, "ad_req_no_filled_para", prefs.getInt("daily_req_ad_no_filled", 0) + "");
            EventReporter.reportEvent(context, "ad_show_para", prefs.getInt("daily_show_ad", 0) + "");
            EventReporter.reportEvent(context, "ad_click_para", prefs.getInt("daily_click_ad", 0) + "");
            // For example, stored day 45 and today 46: the four counters were reported above, then
            // day 46 is written and the counters removed in one apply, so getDailyCount reads 0
            // afterwards. This rollover only runs when the singleton is built.
            PrefsManager.getInstance(context).putInt("damixgg_pref", "upload_current_day", today)
                    .remove("damixgg_pref", "daily_click_ad")
                    .remove("damixgg_pref", "daily_show_ad")
                    .remove("damixgg_pref", "daily_req_ad_no_filled")
                    .remove("damixgg_pref", "daily_req_ad_filled")
                    .apply("damixgg_pref");
        }

        maxDailyRequests = DaMixggIntentService.getRequestLimit(context);
        maxDailyShows = DaMixggIntentService.getShowLimit(context);
        maxDailyClicks = DaMixggIntentService.getClickLimit(context);
        // Called only for its side effect of caching installedFromPlayStore.
        canRequestAd(context);
    }

    /**
     * Returns 0 for a null context or a key never written; keys are the daily counter names that
     * incrementDailyCount writes.
     */
    public static int getDailyCount(Context ctx, String key) {
        if (ctx == null) {
            return 0;
        } else {
            return ctx.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getInt(key, 0);
        }
    }

    /**
     * Only the first call's context reaches the constructor; later contexts are ignored.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }

        return instance;
    }

    /**
     * Looks up the process with the given pid: returns the package name when there is no
     * ActivityManager, and null when the process list is unavailable or holds no match. In
     * loadAdConfig a null result differs from the package name, so the app_open ad is dropped.
     */
    private static String getProcessName(Context ctx, int pid) {
        ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return ctx.getPackageName();
        } else {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes == null) {
                return null;
            } else {
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName;
                    }
                }

                return null;
            }
        }
    }

    public static void setAppOpenBlocked(boolean blocked) {
        appOpenBlocked = blocked;
    }

    /**
     * Reads the current value and writes value plus one asynchronously, e.g. 3 becomes 4; a null
     * context does nothing, so no count is kept before application is set.
     */
    public static void incrementDailyCount(Context context, String key) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
            PrefsManager prefsManager = PrefsManager.getInstance(context);
            int count = prefs.getInt(key, 0);
            prefsManager.putIntAsync("damixgg_pref", key, count + 1);
        }
    }

    /**
     * An exception from the installer lookup leaves the flag false; debug and premium builds
     * return true whatever the installer is.
     */
    static boolean canRequestAd(Context context) {
        if (!installedFromPlayStore) {
            try {
                installedFromPlayStore = "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
            } catch (Exception ignored) {
            }
        }

        if (isDebug) {
            return true;
        } else if (isPremium) {
            return true;
        } else {
            return installedFromPlayStore;
        }
    }

    /**
     * An empty config string adds no ads; a malformed one throws JSONException to the caller,
     * which prints it.
     */
    private void loadAdConfig(Context context) throws JSONException {
        String cfg = DaMixggIntentService.getAdConfig(context);
        if (isPremium && testMode) {
            cfg = "=";
        }

        if (!TextUtils.isEmpty(cfg)) {
            JSONObject json = new JSONObject(cfg);
            this.priorityAdSource = json.optString("ad_priority_source");
            if (!this.mobileAdsInitialized) {
                this.mobileAdsInitialized = true;
                MobileAds.initialize(context);
            }

            // The ad list is taken from the first non-empty key of vo, ads_v3, ads_v2 and ads; if
            // none has one, the method returns before the reorder step.
            String ads = json.optString("vo");
            if (TextUtils.isEmpty(ads)) {
                ads = json.optString("ads_v3");
            }

            if (TextUtils.isEmpty(ads)) {
                ads = json.optString("ads_v2");
            }

            if (TextUtils.isEmpty(ads)) {
                ads = json.optString("ads");
            }

            if (TextUtils.isEmpty(ads)) {
                return;
            }

            JSONArray adsArray = new JSONArray(ads);

            for(int i = 0; i < adsArray.length(); ++i) {
                // Array entries that are not JSON objects are skipped.
                JSONObject ad = adsArray.optJSONObject(i);
                if (ad != null) {
                    String adPlace = ad.optString("ad_place");
                    String adSource = ad.optString("ad_source");
                    String adType = ad.optString("ad_type");
                    String adPid = ad.optString("ad_pid");
                    // A missing ad_req_tongyi counts as 1, so the entry is enabled; 0 or less
                    // disables it.
                    boolean reqTongyi = ad.optInt("ad_req_tongyi", 1) > 0;

                    if (TextUtils.equals(adSource, "admob")) {
                        // Admob ids use underscores for slashes in the config, e.g. "a_b_c"
                        // becomes "a/b/c".
                        adPid = adPid.replace("_", "/");
                    }

                    AdBase.AdConfig adConfig = new AdBase.AdConfig();
                    adConfig.source = adSource;
                    adConfig.pid = adPid;
                    adConfig.placement = adPlace;
                    adConfig.adType = adType;
                    adConfig.enabled = reqTongyi;
                    AdBase adBase = adConfig.create();
                    // A null from create is skipped, and banner, native_banner and native ads
                    // never enter the lists.
                    if (adBase != null && !TextUtils.equals("banner", adBase.adType) && !TextUtils.equals("native_banner", adBase.adType) && !TextUtils.equals("native", adBase.adType)) {
                        if (TextUtils.equals("app_open", adBase.adType)) {
                            // app-open ads are only kept in the main process
                            try {
                                // If the process lookup throws, the app-open ad is kept.
                                String procName = getProcessName(context, android.os.Process.myPid());
                                if (!TextUtils.equals(procName, context.getPackageName())) {
                                    continue;
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        this.adList.add(adBase);
                        // A duplicate ad unit id still adds the new ad to adList and its
                        // placement, but it delegates to the first ad with that id, which stays in
                        // the map.
                        AdBase existValue = this.adsByPid.get(adBase.adUnitId);
                        if (existValue != null) {
                            adBase.setDelegate(existValue);
                        } else {
                            this.adsByPid.put(adBase.adUnitId, adBase);
                        }

                        ArrayList<AdBase> existList = this.adsByPlace.get(adPlace);
                        if (existList == null) {
                            existList = new ArrayList();
                            this.adsByPlace.put(adPlace, existList);
                        }

                        existList.add(adBase);
                    }
                }
            }
        }

        // With one ad or priority "0" nothing moves. "admob" or "fb" stable-sorts that provider to
        // the front. "admob_fb" with admob [A1, A2], fb [F1] and other [O1] gives A1, F1, A2, O1;
        // "fb_admob" gives F1, A1, A2, O1. Any other value keeps config order.
        if (this.adList.size() > 1 && !TextUtils.equals(this.priorityAdSource, "0")) {
            if (!TextUtils.equals(this.priorityAdSource, "admob") && !TextUtils.equals(this.priorityAdSource, "fb")) {
                if (TextUtils.equals(this.priorityAdSource, "admob_fb") || TextUtils.equals(this.priorityAdSource, "fb_admob")) {
                    // interleave admob and fb ads, the first named source leading; other sources go last
                    boolean admobPrior = TextUtils.equals(this.priorityAdSource, "admob_fb");
                    ArrayList<AdBase> admobList = new ArrayList();
                    ArrayList<AdBase> fbList = new ArrayList();
                    ArrayList<AdBase> otherList = new ArrayList();

                    for(int index = 0; index < this.adList.size(); ++index) {
                        AdBase item = this.adList.get(index);
                        if (TextUtils.equals("fb", item.provider)) {
                            fbList.add(item);
                        } else if (TextUtils.equals("admob", item.provider)) {
                            admobList.add(item);
                        } else {
                            otherList.add(item);
                        }
                    }

                    this.adList.clear();
                    int maxSize = Math.max(admobList.size(), fbList.size());

                    for(int i = 0; i < maxSize; ++i) {
                        if (admobPrior) {
                            if (i < admobList.size()) {
                                this.adList.add(admobList.get(i));
                            }

                            if (i < fbList.size()) {
                                this.adList.add(fbList.get(i));
                            }
                        } else {
                            if (i < fbList.size()) {
                                this.adList.add(fbList.get(i));
                            }

                            if (i < admobList.size()) {
                                this.adList.add(admobList.get(i));
                            }
                        }
                    }

                    this.adList.addAll(otherList);
                }
            } else {
                Collections.sort(this.adList, new PriorityComparator(this));
            }
        }

    }

    /**
     * With a null ad, pickAdToShow chooses one; returns the ad only if it was actually shown, else
     * null.
     */
    public final AdBase showAd(AdBase ad, Activity activity, ViewGroup container) {
        AdBase adBase = ad;
        if (ad == null) {
            adBase = this.pickAdToShow(activity);
        }

        boolean shown = false;
        if (adBase != null) {
            String provider = adBase.provider;
            byte providerIndex = -1;
            // The hash match only narrows the choice; the equals check sets 0 for fb, 1 for admob
            // and 2 for zmob, and any other provider stays -1 so nothing is shown.
            switch(provider.hashCode()) {
                case 3260:
                    if (provider.equals("fb")) {
                        providerIndex = 0;
                    }
                    break;
                case 92668925:
                    if (provider.equals("admob")) {
                        providerIndex = 1;
                    }
                    break;
                case 3742790:
                    if (provider.equals("zmob")) {
                        providerIndex = 2;
                    }
            }

            switch(providerIndex) {
                case 0:
                    if (TextUtils.equals("interstitial", adBase.adType)) {
                        Object fbAd = adBase.getAd();
                        // Shown only when the stored object really is an fb InterstitialAd.
                        if (fbAd instanceof com.facebook.ads.InterstitialAd) {
                            ((com.facebook.ads.InterstitialAd)fbAd).show();
                            shown = true;
                        }
                    }
                    break;
                case 1:
                    // Only the interstitial type is shown on this path; other admob types fall
                    // through unshown.
                    if ("interstitial".equals(adBase.adType)) {
                        InterstitialAd admobAd = (InterstitialAd)adBase.getAd();
                        if (admobAd != null) {
                            admobAd.show(activity);
                            shown = true;
                        }
                    }
                    break;
                case 2:
                    // Zmob ads must be AppRecommendAd instances, and need a non-null container
                    // plus items and slots.
                    AppRecommendAd recommendAd = (AppRecommendAd)adBase;
                    if (container != null && recommendAd.items.size() > 0 && recommendAd.maxSlots > 0) {
                        int maxSlots = recommendAd.maxSlots;
                        int count = recommendAd.items.size();
                        Random random = new Random();
                        // Picks among the first min(maxSlots, items) entries, e.g. 3 slots and 5
                        // items gives index 0, 1 or 2.
                        int idx = random.nextInt(Math.min(maxSlots, count));
                        AppRecommendIntentService.AppItem appItem;
                        if (idx < recommendAd.items.size()) {
                            appItem = recommendAd.items.get(idx);
                        } else {
                            appItem = recommendAd.items.get(0);
                        }

                        AppRecommendActivity.start(activity, appItem);
                        shown = true;
                    }
            }

            // Only a successful show is reported to DaMixggIntentService.
            if (shown) {
                DaMixggIntentService.onAdShown(activity);
                return adBase;
            }
        }

        return null;
    }

    /**
     * Loads the config if it is still missing, then preloads only when DaMixggIntentService allows
     * it.
     */
    public final void loadIfNeeded(Context context) {
        if (this.adsByPlace.size() == 0) {
            try {
                this.loadAdConfig(context);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        if (DaMixggIntentService.shouldPreload(context)) {
            this.preloadAds(context);
        }

    }

    public final void preloadAds(Context context) {
        if (this.adsByPlace.size() == 0) {
            try {
                this.loadAdConfig(context);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Each ad not ready is loaded with a 2-second stagger; ready ads do not advance the delay,
        // e.g. [ready, not ready, not ready] gives delays of 0 and 2000 ms.
        if (this.adList.size() > 0) {
            int index = 0;

            for (AdBase ad : this.adList) {
                if (!ad.checkAd()) {
                    this.handler.postDelayed(new DelayedLoadTask(this, ad, context), index * 2000);
                    ++index;
                }
            }
        }

    }

    /**
     * Returns null when adList is empty or, for non-premium users, when canShowAd refuses;
     * otherwise returns the first ready admob or fb interstitial, else maybe a ready zmob ad.
     */
    public final AdBase pickAdToShow(Context context) {
        if (this.adList.size() > 0 && (isPremium || DaMixggIntentService.canShowAd(context))) {
            AdBase zmobAd = null;
            // Delays start at 2000 ms, so no load posted here runs at once.
            int index = 1;

            for (AdBase ad : this.adList) {
                if (TextUtils.equals(ad.provider, "zmob")) {
                    // A ready zmob ad is remembered without advancing the delay; if several are
                    // ready, the last one in the list wins.
                    if (ad.checkAd()) {
                        zmobAd = ad;
                        continue;
                    }

                    if (this.handler != null) {
                        this.handler.postDelayed(new RetryLoadTask(this, ad, context), index * 2000);
                    }
                } else {
                    // The first ready admob or fb interstitial ends the walk, so ads after it get
                    // no load task from this call.
                    if ((TextUtils.equals(ad.provider, "admob") || TextUtils.equals(ad.provider, "fb"))
                            && TextUtils.equals(ad.adType, "interstitial") && ad.checkAd()) {
                        return ad;
                    }

                    if (this.handler != null) {
                        // Every non-zmob ad not returned gets a loadAd task, including ready ads
                        // of other types.
                        this.handler.postDelayed(new PreloadTask(this, ad, context), index * 2000);
                    }
                }

                ++index;
            }

            if (zmobAd != null) {
                // zmob ads are shown with a chance of 1 in the configured value
                int value = DaMixggIntentService.getZmobShowRate(context);
                if (testMode || isPremium) {
                    value = 1;
                }

                // For example, a rate of 4 gives nextInt values 0 to 3, a 1 in 4 chance; a rate of
                // 0 or less never returns the zmob ad.
                if (value > 0) {
                    Random rnd = new Random();
                    if (rnd.nextInt(value) == 0) {
                        return zmobAd;
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }
}
