/*
 * Shows a full-screen recommendation for one app passed in as an AppItem extra, and keeps the set
 * of clicked package names in the "mix_ad_pref" preferences. onCreate fills the title, description
 * and logo, reports a show event, and then displays the cached big resource. If that resource is
 * not cached yet, onCreate hands CacheResourceTask and ResourceLoadCallback to AsyncTaskRunner.
 * ResourceLoadCallback then posts ShowResourceTask to the UI thread to display the file. The
 * helper classes read the package-private appInfo and mediaView fields, so appInfo must be set
 * before any of them runs.
 */
package com.da.config.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ads.config.R;
import com.da.config.service.AppRecommendIntentService;
import com.da.config.service.DaMixggIntentService;
import com.da.config.core.AsyncTaskRunner;
import com.da.config.core.EventReporter;
import com.da.config.view.MediaView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class AppRecommendActivity extends AppCompatActivity {
    /**
     * Package-private so ShowResourceTask can render into it after a background download.
     */
    MediaView mediaView;
    /**
     * Package-private so the listeners and tasks in this package read the same item; it is set
     * once in onCreate from the "extra_data" extra.
     */
    AppRecommendIntentService.AppItem appInfo;
    private TextView titleView;
    private TextView descriptionView;
    private TextView installButton;
    private ImageView logoView;

    /**
     * Returns the stored set as is, or an empty set when nothing has been saved yet.
     */
    public static Set<String> getLastClickedPackages(Context context) {
        SharedPreferences pref = context.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE);
        return pref.getStringSet("pref_last_click_pkg", new HashSet<>());
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a service or application context launch this screen; AppItem is
     * Serializable so it fits in the extra that onCreate reads back.
     */
    public static void start(Context context, AppRecommendIntentService.AppItem appItem) {
        Intent intent = new Intent(context, AppRecommendActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_data", appItem);
        context.startActivity(intent);
    }

    public static void addClickedPackage(Context context, String pkg) {
        SharedPreferences pref = context.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE);
        // copy, since the set returned by SharedPreferences must not be modified
        Set<String> stringSet = new HashSet<>(pref.getStringSet("pref_last_click_pkg", new HashSet<>()));
        stringSet.add(pkg);
        // commit writes synchronously, so the new package is on disk before the click handler goes
        // on.
        pref.edit().putStringSet("pref_last_click_pkg", stringSet).commit();
    }

    /**
     * Replaces the whole stored set instead of merging with it.
     */
    public static void saveClickedPackages(Context context, Set<String> pkgSet) {
        SharedPreferences pref = context.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE);
        pref.edit().putStringSet("pref_last_click_pkg", pkgSet).commit();
    }

    /**
     * The inner catch also catches ActivityNotFoundException and retries once with
     * FLAG_ACTIVITY_NEW_TASK, for callers that are not activities. Only an
     * ActivityNotFoundException from that retry reaches the outer catch and gives false.
     */
    private static boolean startActivitySafely(Context context, Intent intent) {
        try {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * First tries the Play Store app through a market: URI pinned to its package. If no activity
     * takes it, the same intent is reused with the web details URL and no package, so any browser
     * can open it.
     */
    public static void openAppStore(Context context, String pkg) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + pkg));
        intent.setPackage("com.android.vending");
        if (!startActivitySafely(context, intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            intent.setPackage(null);
            startActivitySafely(context, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: 1080x1920 gives 0.5625 and picks layout b; 1080x2340 gives about 0.46 and picks
        // layout a.
        float ratio = ((dm.widthPixels * 1.0f) / dm.heightPixels);
        if (ratio > 0.5f) {
            setContentView(R.layout.b);
        } else {
            setContentView(R.layout.a);
        }
        mediaView = findViewById(R.id.f);
        titleView = findViewById(R.id.k);
        descriptionView = findViewById(R.id.j);
        installButton = findViewById(R.id.a);
        logoView = findViewById(R.id.i);
        // The close listener is attached before the null check, so the view can still be closed
        // while finish is pending.
        findViewById(R.id.h).setOnClickListener(new CloseClickListener(this));
        appInfo = (AppRecommendIntentService.AppItem) getIntent().getSerializableExtra("extra_data");
        // Without an item there is nothing to show, and the later field reads would fail.
        if (appInfo == null) {
            finish();
            return;
        }
        titleView.setText(appInfo.appName);
        descriptionView.setText(appInfo.description);
        File logoFile = AppRecommendIntentService.getLogoFile(this, appInfo.packageName);
        // A cached logo.png from the service is preferred; the remote icon URL is only a fallback,
        // and when both are missing the logo stays empty.
        if (logoFile != null && logoFile.exists() && logoFile.getPath().endsWith(".png")) {
            Picasso.with(this).load(logoFile).into(logoView);
        } else if (!TextUtils.isEmpty(appInfo.iconUrl)) {
            Picasso.with(this).load(appInfo.iconUrl).into(logoView);
        }
        EventReporter.reportEvent(this, "ad_ourapp_show_p", appInfo.packageName);
        installButton.setOnClickListener(new StoreClickListener(this));
        File bigResourceFile = AppRecommendIntentService.getBigResourceFile(this, appInfo.packageName);
        // Not cached yet: the download runs in the background and ResourceLoadCallback shows the
        // result. The application context is passed in, and the cached file lands in that
        // context's external cache.
        if (bigResourceFile == null || !bigResourceFile.exists()) {
            Context appContext = getApplicationContext();
            AsyncTaskRunner.execute(new CacheResourceTask(this, appContext), new ResourceLoadCallback(this, appContext));
        } else {
            // The extension comes from cacheResource. Any name that is not .png or .gif, including
            // a bare "big_resource", is played as video.
            String name = bigResourceFile.getName();
            if (name.endsWith(".png")) {
                mediaView.showImage("", bigResourceFile);
            } else if (name.endsWith(".gif")) {
                mediaView.showGif(bigResourceFile);
            } else {
                mediaView.showVideo(bigResourceFile);
            }
        }
        DaMixggIntentService.start(this);
    }

}
