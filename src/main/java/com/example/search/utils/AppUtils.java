/*
 * Helpers for the search screen. They keep a text-file cache under search_cache on shared storage
 * and judge whether hot words or news are due for a refresh from the fetch times saved in the
 * default SharedPreferences. They also open a url in another app and set the status bar colour.
 * Each cache read or write works on the same file path for a given name.
 */
package com.example.search.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class AppUtils {
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long HOT_WORDS_MAX_AGE = 24 * 60 * 60 * 1000L;
    /**
     * Two hours: 7,200,000 ms.
     */
    private static final long NEWS_MAX_AGE = 2 * 60 * 60 * 1000L;

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** The search screen's cache folder on the shared storage (it asks for the storage permission). */
    private static File cacheFile(String fileName) {
        return new File(Environment.getExternalStorageDirectory(), "search_cache/" + fileName);
    }

    /** The cached text, or "" when there is none. */
    public static String readCache(String fileName) {
        try {
            return new String(Files.readAllBytes(cacheFile(fileName).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any read failure, including a missing file, gives "", so an absent cache cannot be
            // told apart from an empty one.
            return "";
        }
    }

    public static void writeCache(String fileName, String text) {
        File file = cacheFile(fileName);
        try {
            // Creates search_cache on the first write; the mkdirs result is ignored, so a failure
            // shows up as the write's IOException.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write failures are only logged; the caller is not told.
            e.printStackTrace();
        }
    }

    /** Hot words are fetched again a day after SearchActivity.saveTimestamp("hotword_time"). */
    public static boolean isHotWordOutdated(Context context) {
        return isOlderThan(context, "hotword_time", HOT_WORDS_MAX_AGE);
    }

    /** News is fetched again two hours after SearchActivity.saveTimestamp("news_time"). */
    public static boolean isNewsOutdated(Context context) {
        return isOlderThan(context, "news_time", NEWS_MAX_AGE);
    }

    private static boolean isOlderThan(Context context, String pref, long maxAge) {
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(pref, null);
        try {
            // With no saved time the data counts as outdated. For news saved 2 h 1 min ago,
            // 7,260,000 > 7,200,000 gives true; exactly 2 h gives false.
            return saved == null || System.currentTimeMillis()
                    - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(saved).getTime() > maxAge;
        } catch (ParseException e) {
            // A saved value in any other format also counts as outdated, so the data is fetched
            // again.
            return true;
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            // NEW_TASK lets a non-Activity context start the viewer.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // When no app can view the url, the url is shown as a toast instead.
            Toast.makeText(context, url, Toast.LENGTH_SHORT).show();
        }
    }
}
