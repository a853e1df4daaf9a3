/*
 * Picks up to two recommended apps at random from the stored recommendation list. It returns only
 * those whose SuggestAppInfo already has an icon bitmap after the icon load call. Icons are cached
 * as PNG files under the cache directory. An icon not yet on disk is downloaded by
 * BitmapFileSaver, so that app can qualify only on a later call.
 */
package com.torrovex.ad;

import android.content.Context;
import android.text.TextUtils;

import com.da.config.service.AppRecommendIntentService;
import com.da.config.service.DaMixggIntentService;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.SuggestAppInfo;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Helper class for getting recommended apps.
 */
public class RecommendedAppsHelper {
    private static final String TAG = RecommendedAppsHelper.class.getName();

    public final static ArrayList<AppInfo> getRecommendedApps(final Context context) {
        ArrayList<AppInfo> results = new ArrayList<AppInfo>();

        ArrayList<AppRecommendIntentService.AppItem> recentItems = new ArrayList<AppRecommendIntentService.AppItem>();
        // Returns an empty list when recommendations are turned off, before the stored list is
        // read.
        if (! DaMixggIntentService.isRecommendEnabled(context)) {
            return results;
        }
        try {
            // A load failure leaves the empty list in place, so the method returns empty just
            // below.
            recentItems = AppRecommendIntentService.loadRecentList(context);
        } catch (Exception e) {
        }
        if (recentItems.size() == 0) {
            return results;
        }
        // Randomly select up to 2 recommended apps from the recommended list.
        Collections.shuffle(recentItems);
        /*
            只保留已取得图标的应用
        */
        int i = 0;
        // Stops after two accepted apps or at the end of the list; skipped items still advance i.
        while (results.size() < 2 && i < recentItems.size()) {
            AppRecommendIntentService.AppItem appItem = recentItems.get(i);
            SuggestAppInfo info = new SuggestAppInfo();
            if (!TextUtils.isEmpty(appItem.iconUrl)) {
                // if there is a cached icon, then use it
                // try to get the icon from the cache
                String packageName = appItem.packageName;
                File cacheDir = context.getCacheDir();
                File iconFile;
                if (cacheDir != null) {
                    // The path is cacheDir/recent_cache/packageName_recent_icon.png, the same file
                    // BitmapFileSaver writes.
                    iconFile = new File(cacheDir + File.separator + "recent_cache" + File.separator + packageName
                            + "_recent_icon.png");
                } else {
                    iconFile = null;
                }
                if (iconFile != null) {
                    if (iconFile.exists()) {
                        //提取本地icon
                        Picasso.with(context).load(iconFile).into(info);
                    } else {
                        // download the icon and save it to the file
                        Picasso.with(context).load(appItem.iconUrl).into(new BitmapFileSaver(context, iconFile));
                    }
                }
            }
            // Leaves out items whose icon did not arrive during this call, including those just
            // queued for download.
            if (info.iconBitmap != null) {
                info.title = appItem.appName;
                info.infoType = 107;
                info.mPkgName = appItem.packageName;
                info.mMarketUrl = appItem.trackLink;
                results.add(info);

            }
            i++;
        }
        return results;
    }
}
