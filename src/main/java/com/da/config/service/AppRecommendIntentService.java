/*
 * Background service that fetches the recommendation list at most once every 12 hours (more often
 * when Config.debug is set), caches each listed app's logo and big resource under external
 * cache/zmob_cache/<package>, and stores the raw list in the "mix_ad_pref" preferences.
 * scheduleUpdate decides whether to start the service, and onHandleIntent fetches and saves the
 * data through parseRecommendData. The static helpers let the activity and other callers read the
 * cached files and the stored lists without running the service. Every path under zmob_cache is
 * checked with isInCacheDir before use.
 */
package com.da.config.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ads.config.Config;
import com.da.config.core.AdvertisingIdHelper;
import com.da.config.core.HttpRequest;
import com.da.config.core.IoUtils;
import com.da.config.util.LogUtil;
import com.da.config.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppRecommendIntentService extends IntentService {

    /**
     * Serializable so it can be passed as an Intent extra to AppRecommendActivity. Its fields
     * mirror the JSON keys appname, icon, pkgname, tracklink, app_description and big_resource.
     */
    public static final class AppItem implements Serializable {
        public String appName;
        public String iconUrl;
        public String packageName;
        public String trackLink;
        public String description;
        public String bigResourceUrl;

        public AppItem(String appName, String iconUrl, String packageName, String trackLink, String description, String bigResourceUrl) {
            this.appName = appName;
            this.iconUrl = iconUrl;
            this.packageName = packageName;
            this.trackLink = trackLink;
            this.description = description;
            this.bigResourceUrl = bigResourceUrl;
        }
    }

    public AppRecommendIntentService() {
        // The name becomes the worker thread name, and it matches the log tag used for incomplete
        // downloads.
        this("RecommonIntent");
    }

    private AppRecommendIntentService(String name) {
        super(name);
    }

    /**
     * Copies everything through 8 KB buffers and returns the total number of bytes copied, or -1
     * if reading or writing throws. Both streams are closed in every case, so the caller's streams
     * are closed once this returns.
     */
    private static int copyStream(InputStream source, OutputStream target) {
        int DEFAULT_BUFFER_SIZE = 8192;
        int bytesRead = 0;
        int bytesCopied = 0;
        byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(source, DEFAULT_BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(target, DEFAULT_BUFFER_SIZE);
        try {
            while (bytesRead != -1) {
                bytesRead = in.read(buf, 0, buf.length);
                if (bytesRead != -1) {
                    out.write(buf, 0, bytesRead);
                    bytesCopied += bytesRead;
                }
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            bytesCopied = -1;
        } finally {
            try {
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytesCopied;
    }

    /**
     * Resolves both paths canonically, so "..", or a package name that climbs out, is rejected.
     * The separator suffix means the zmob_cache root itself is rejected too. Example: pkg
     * "com.example" passes, while pkg "../x" resolves outside and returns false.
     */
    private static boolean isInCacheDir(File exCache, File dir) {
        try {
            String base = new File(exCache, "zmob_cache").getCanonicalPath();
            return dir.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the expected logo path without checking that it exists. It returns null when there
     * is no external cache or the package path escapes zmob_cache.
     */
    public static File getLogoFile(Context context, String pkg) {
        String exStoragePath;
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            exStoragePath = cacheDir.toString();
        } else {
            exStoragePath = null;
        }
        if (!TextUtils.isEmpty(exStoragePath)) {
            File logoFile = new File(exStoragePath + File.separator + "zmob_cache" + File.separator + pkg + File.separator + "logo.png");
            if (isInCacheDir(cacheDir, logoFile.getParentFile())) {
                return logoFile;
            }
        }
        return null;
    }

    /**
     * Returns the array re-serialized after "compat" handling, or the input unchanged when it is
     * empty or not valid JSON. As a side step it caches resources for every listed app that is not
     * installed.
     */
    private String parseRecommendData(String data) {
        ArrayList<AppItem> appsList = new ArrayList();
        String recommendData = data;
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.optJSONObject(i);
                    if (entry != null) {
                        // Each array element is an object whose keys map to app objects. Values
                        // that are not objects are skipped.
                        Iterator<String> it = entry.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            JSONObject app = entry.optJSONObject(key);
                            if (app == null) {
                                continue;
                            }
                            // A "compat" key carries the "recents" list, which is stored
                            // separately for loadRecentList. The whole element i is then set to
                            // null, so the saved recommendation string no longer holds that
                            // element.
                            if (TextUtils.equals(key, "compat")) {
                                JSONArray oldCompat = app.optJSONArray("recents");
                                if (oldCompat != null) {
                                    getSharedPreferences("mix_ad_pref", 0).edit().putString("recents", oldCompat.toString()).commit();
                                }
                                array.put(i, null);
                                continue;
                            }
                            String name = app.optString("appname");
                            String pkgname = app.optString("pkgname");
                            String appDesc = app.optString("app_description");
                            String iconUrl = app.optString("icon");
                            String bigResource = app.optString("big_resource");
                            String trackLink = app.optString("tracklink");
                            try {
                                PackageManager pm = getPackageManager();
                                // skip apps that are already installed
                                if (pm.getLaunchIntentForPackage(pkgname) != null) {
                                    continue;
                                }
                            } catch (Exception e) {
                                // a failed lookup counts as not installed
                            }
                            // The downloads run here on the service thread, so the activity can
                            // usually show cached files right away.
                            cacheResource(this, pkgname, Uri.parse(iconUrl), "logo");
                            cacheResource(this, pkgname, Uri.parse(bigResource), "big_resource");
                            appsList.add(new AppItem(name, iconUrl, pkgname, trackLink, appDesc, bigResource));
                        }
                    }
                }
                recommendData = array.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recommendData;
    }

    /**
     * Starts the service when Config.debug is set, when no recommendation data has ever been
     * stored, or when more than 43200000 ms (12 hours) have passed. A missing timestamp reads as
     * -1, which counts as stale.
     */
    public static void scheduleUpdate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mix_ad_pref", 0);
        long updateTs = preferences.getLong("last_req_times", -1);
        if (Config.debug || !preferences.contains("recommend_data") || System.currentTimeMillis() - updateTs > 43200000) {
            Intent intent = new Intent(context, AppRecommendIntentService.class);
            try {
                // startService can throw, for example when background starts are not allowed, so
                // the exception is only logged.
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads uri into zmob_cache/<package>/<namePrefix>[.ext]; schemes other than http and
     * https are ignored. It does nothing without external cache or when the package path escapes
     * the cache root.
     */
    public static void cacheResource(Context context, String packageName, Uri uri, String namePrefix) {
        String cacheDir;
        String fileName;
        File exCache = context.getExternalCacheDir();
        if (exCache == null) {
            return;
        }
        File cacheRootPath = new File(exCache.getPath() + File.separator + "zmob_cache" + File.separator + packageName);
        if (!isInCacheDir(exCache, cacheRootPath)) {
            return;
        }
        // mkdirs makes sure the package folder exists before the file is written.
        cacheRootPath.mkdirs();
        cacheDir = cacheRootPath.getPath();
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            String path = uri.getPath();
            // The extension is taken from the URL path. Example: ".../banner.gif" with prefix
            // "big_resource" gives "big_resource.gif"; a path with none of the three endings gives
            // a bare "big_resource".
            if (path.endsWith("png")) {
                fileName = namePrefix + ".png";
            } else if (path.endsWith("gif")) {
                fileName = namePrefix + ".gif";
            } else if (!path.endsWith("mp4")) {
                fileName = namePrefix;
            } else {
                fileName = namePrefix + ".mp4";
            }
            File file = new File(cacheDir + File.separator + fileName);
            // A file that already exists is never downloaded again, so a changed remote resource
            // under the same name stays stale.
            if (!file.exists()) {
                new StringBuilder("cacheResource: ").append(file.getPath()).append(" ").append(uri);
                HttpURLConnection httpUrlConnection = null;
                InputStream inputStream = null;
                try {
                    long length = -1;
                    try {
                        httpUrlConnection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                        httpUrlConnection.setDoInput(true);
                        httpUrlConnection.setConnectTimeout(6000);
                        httpUrlConnection.connect();
                        length = httpUrlConnection.getContentLength();
                        inputStream = httpUrlConnection.getInputStream();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed connect leaves inputStream null; there is then nothing to write and
                    // no empty file is created.
                    if (inputStream == null) {
                        return;
                    }
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        int read = copyStream(inputStream, fileOutputStream);
                        // getContentLength is -1 when the server sends no length, and then any
                        // byte count is accepted. Example: a declared length of 5000 with 4096
                        // copied deletes the partial file so it is not shown later.
                        if (read == -1 || read != length && length != -1) {
                            Log.e("RecommonIntent", "Download incomplete bytesCopied=" + read + ", length" + length);
                            file.delete();
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IoUtils.closeQuietly(fileOutputStream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(inputStream);
                    if (httpUrlConnection != null) {
                        httpUrlConnection.disconnect();
                    }
                }
            }
        }
    }

    /**
     * Returns the first file in the package folder whose name starts with "big_resource", whatever
     * its extension. It returns null when there is no cache, no folder or no match.
     */
    public static File getBigResourceFile(Context context, String pkg) {
        String exStoragePath;
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            exStoragePath = cacheDir.toString();
        } else {
            exStoragePath = null;
        }
        if (!TextUtils.isEmpty(exStoragePath)) {
            File resFile = new File(exStoragePath + File.separator + "zmob_cache" + File.separator + pkg);
            if (isInCacheDir(cacheDir, resFile) && resFile.exists()) {
                File[] files = resFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().startsWith("big_resource")) {
                        return files[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds AppItems from the stored "recommend_data" string. Null elements left by "compat"
     * handling, and "compat" keys themselves, are skipped. Installed apps are left out, and a
     * failed package lookup counts as not installed. Invalid JSON throws to the caller.
     */
    public static ArrayList<AppItem> loadRecommendList(Context context) throws Exception {
        ArrayList<AppItem> appsList = new ArrayList();
        SharedPreferences prefs = context.getSharedPreferences("mix_ad_pref", 0);
        String recommendData = prefs.getString("recommend_data", "");
        if (!TextUtils.isEmpty(recommendData)) {
            JSONArray loadArrays = new JSONArray(recommendData);
            for (int i = 0; i < loadArrays.length(); i++) {
                JSONObject object = loadArrays.optJSONObject(i);
                if (object != null) {
                    Iterator<String> it = object.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (!TextUtils.equals(key, "compat")) {
                            JSONObject app = object.optJSONObject(key);
                            if (app != null) {
                                String name = app.optString("appname");
                                String pkgname = app.optString("pkgname");
                                String appDesc = app.optString("app_description");
                                String iconUrl = app.optString("icon");
                                String bigResource = app.optString("big_resource");
                                String trackLink = app.optString("tracklink");
                                try {
                                    PackageManager pm = context.getPackageManager();
                                    if (pm.getLaunchIntentForPackage(pkgname) != null) {
                                        continue;
                                    } else {
                                        appsList.add(new AppItem(name, iconUrl, pkgname, trackLink, appDesc, bigResource));
                                    }
                                } catch (Exception e) {
                                    appsList.add(new AppItem(name, iconUrl, pkgname, trackLink, appDesc, bigResource));
                                }
                            }
                        }
                    }
                }
            }
        }
        return appsList;
    }

    /**
     * Same filtering as loadRecommendList, but for the flat "recents" array that
     * parseRecommendData saved from the "compat" entry.
     */
    public static ArrayList<AppItem> loadRecentList(Context context) throws Exception {
        ArrayList<AppItem> appsList = new ArrayList();
        SharedPreferences recentDataInfo = context.getSharedPreferences("mix_ad_pref", 0);
        String loadrecentData = recentDataInfo.getString("recents", "");
        if (!TextUtils.isEmpty(loadrecentData)) {
            JSONArray loadArrays = new JSONArray(loadrecentData);
            for (int i = 0; i < loadArrays.length(); i++) {
                JSONObject object = loadArrays.optJSONObject(i);
                if (object != null) {
                    String name = object.optString("appname");
                    String pkgname = object.optString("pkgname");
                    String appDesc = object.optString("app_description");
                    String iconUrl = object.optString("icon");
                    String bigResource = object.optString("big_resource");
                    String trackLink = object.optString("tracklink");
                    try {
                        PackageManager pm = context.getPackageManager();
                        if (pm.getLaunchIntentForPackage(pkgname) != null) {
                            continue;
                        } else {
                            appsList.add(new AppItem(name, iconUrl, pkgname, trackLink, appDesc, bigResource));
                        }
                    } catch (Exception e) {
                        appsList.add(new AppItem(name, iconUrl, pkgname, trackLink, appDesc, bigResource));
                    }
                }
            }
        }
        return appsList;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.log();
        if (!TextUtils.isEmpty("http://203.0.113.10:8002/personal/config.php")) {
            SharedPreferences sharedPreferences = getSharedPreferences("mix_ad_pref", 0);
            long currentTime = System.currentTimeMillis();
            long updateTime = sharedPreferences.getLong("last_req_times", -1);
            // The interval is checked again here because the service can be started directly,
            // without scheduleUpdate. A missing timestamp of -1 always passes.
            if (Config.debug || currentTime - updateTime >= 43200000) {
                try {
                    Bundle parameters = new Bundle();
                    String gpsGaid = AdvertisingIdHelper.getAdvertisingId(getApplicationContext());
                    parameters.putString("application", "appName");
                    parameters.putString("placement_id", "recommend");
                    parameters.putString("gaid", gpsGaid);
                    // The system property "oreo.recommend_url" overrides the default endpoint. The
                    // request carries a fixed application name, a placement id and the device
                    // advertising id.
                    byte[] data = HttpRequest.fetchBytes(System.getProperty("oreo.recommend_url", "http://203.0.113.10:8002/personal/config.php"), parameters);
                    String response = null;
                    if (data != null) {
                        response = StringUtils.fromBytes(data);
                    }
                    // The timestamp is saved only after a non-empty, non-"[]" response. A failed
                    // or empty fetch therefore leaves the data stale, and the next scheduleUpdate
                    // tries again.
                    if (!TextUtils.isEmpty(response) && !TextUtils.equals("[]", response)) {
                        String saveString = parseRecommendData(response);
                        "onHandleIntent: ".concat(String.valueOf(saveString));
                        LogUtil.log();
                        sharedPreferences.edit().putLong("last_req_times", currentTime).putString("recommend_data", saveString).commit();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
