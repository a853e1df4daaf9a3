/*
 * On success, writes the body to TopSites.txt, then parses it into topSitesList and shows it on
 * the UI thread. Unlike hot words and news, no timestamp is saved, and a failure only logs, so the
 * list already shown stays.
 */
package com.example.search;

import android.util.Log;

import com.example.search.utils.AppUtils;
import com.example.search.utils.HttpClient;
import com.example.search.utils.JsonParser;

import java.io.IOException;

/** Caches and shows the downloaded top sites. */
final class TopSitesCallback implements HttpClient.Callback {
    private final SearchActivity activity;

    TopSitesCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        AppUtils.writeCache("TopSites.txt", body);
        activity.runOnUiThread(() -> {
            activity.topSitesList = JsonParser.parseTopSites(body);
            new TopSitesShowRunnable(activity).run();
        });
    }

    @Override
    public void onFailure(IOException e) {
        Log.w("TopSitesCallback", "top sites not loaded: " + e);
    }
}
