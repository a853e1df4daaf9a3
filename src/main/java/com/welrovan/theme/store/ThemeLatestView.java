/*
 * A tab page that lists themes whose first category is "Latest" and whose folder is not yet on
 * disk. onShow builds the list and its LatestThemeAdapter only on the first showing. reloadThemes
 * clears or creates the shared latestThemes list, and parseLatestThemes refills it from the config
 * in the order chosen by the value stored with saveSortOrder. refresh may show a loading dialog
 * before reloading. reset clears the list, releases the adapter and stops onShow from rebuilding.
 * The hosting context must be an Activity.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.Toast;

import com.welrovan.theme.NetUtils;
import com.welrovan.theme.R;
import com.welrovan.theme.store.model.ThemeInfo;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.LoadingDialog;
import com.welrovan.theme.store.util.PreviewCache;
import com.welrovan.theme.store.util.StoragePaths;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeLatestView extends TabView {
    private ProgressDialog loadingDialog;
    /**
     * Stays true until the first onShow builds the adapter; reset also sets it to false.
     */
    private boolean firstLoad = true;
    private GridView gridView;
    private LatestThemeAdapter adapter;
    /**
     * The adapter holds this list by reference, so it is refilled in place.
     */
    List<ThemeInfo> latestThemes;
    private String category;
    Activity activity;
    public static String uninstalledThemeAction = "com.welrovan.themeaction_uninstalled_theme";
    public static String testModeAction = "action_test_mode";

    /**
     * Stored under key theme_latest_sort in the MMKV instance store_pref_file. getSortOrder reads
     * it back and defaults to 0, which means shuffle.
     */
    public static void saveSortOrder(int order) {
        MMKV pref = MMKV.mmkvWithID("store_pref_file");
        pref.putInt("theme_latest_sort", order).commit();
    }

    public static int getSortOrder() {
        MMKV pref = MMKV.mmkvWithID("store_pref_file");
        return pref.getInt("theme_latest_sort", 0);
    }

    public ThemeLatestView(Context context) {
        super(context);
        // The cast throws ClassCastException when the view is created with a context that is not
        // an Activity.
        activity = (Activity) context;
        inflateLayout();
    }

    public ThemeLatestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        inflateLayout();
    }

    public ThemeLatestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        inflateLayout();
    }


    private void inflateLayout() {
        // Attaches the inflated layout to this view, so the findViewById call in initViews can
        // find its grid.
        LayoutInflater.from(activity).inflate(R.layout.F, this, true);
    }

    final void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    private void parseLatestThemes() {
        String configJson = null;
        try {
            configJson = ThemeConfigService.readConfig();
        } catch (Exception e) {
        }
        if (configJson == null) {
            return;
        }
        // The dialog is dismissed as soon as the config text is read, before any parsing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dismissLoading();
        }

        List<ThemeInfo> notDownloadedThemes = new ArrayList<ThemeInfo>();
        try {
            JSONArray themeArray = new JSONObject(configJson).getJSONArray("themes");
            for (int i = 0; i < themeArray.length(); i++) {
                JSONObject json = themeArray.getJSONObject(i);

                ThemeInfo theme = new ThemeInfo();
                theme.name = json.optString("theme_name");
                theme.dirPath = StoragePaths.themeDir;
                theme.themeId = json.optInt("theme_id");
                theme.likeCount = json.optInt("theme_like");
                theme.zipSize = json.optDouble("zip_size");

                theme.previews.clear();
                JSONArray previewArray = json.getJSONArray("theme_preview");
                for (int k = 0; k < previewArray.length(); k++) {
                    String previewUrl = NetUtils.resolveUrl(previewArray.getString(k));
                    theme.previews.add(previewUrl);
                }
                if (!theme.previews.isEmpty()) {
                    theme.preview = theme.previews.get(0);
                    // Only the first preview of each theme is passed to PreviewCache.
                    PreviewCache.cache(theme.preview);
                }

                theme.categoryNames.clear();
                JSONArray categoryArray = json.getJSONArray("category_name");
                for (int k = 0; k < categoryArray.length(); k++) {
                    theme.categoryNames.add(categoryArray.getString(k));
                }
                if (!theme.categoryNames.isEmpty()) {
                    theme.category = theme.categoryNames.get(0);
                }

                theme.zipUrl = NetUtils.resolveUrl(json.optString("zip_url"));
                theme.downloadable = true;
                theme.installed = false;

                // The "com.welrovan.theme." prefix is 19 characters long, so substring(19) gives
                // back the name. Example: name "ocean" is checked as folder themeDir + "ocean".
                theme.packageName = "com.welrovan.theme." + theme.name;
                String dirName = theme.packageName.substring(19);
                File themeDir = new File(theme.dirPath + dirName);
                boolean exists = themeDir.exists();
                // Themes already present on disk are skipped; only missing ones get an index and
                // reach the list.
                if (!exists) {
                    theme.index = nextIndex++;
                    notDownloadedThemes.add(theme);
                }
            }

            for (ThemeInfo theme : notDownloadedThemes) {
                // Only the first category_name entry counts, compared with "Latest" ignoring case.
                if ("Latest".equalsIgnoreCase(theme.category))
                    latestThemes.add(theme);
            }

            if (latestThemes != null && latestThemes.size() > 0) {
                // Sort value 0 shuffles and 1 sorts with LatestSortComparator. Any other value,
                // such as 2 from the sort dialog, keeps the config order.
                int sort = getSortOrder();
                if (sort == 0) {
                    Collections.shuffle(latestThemes);
                } else if (sort == 1) {
                    Collections.sort(latestThemes, new LatestSortComparator(this));
                }
            }
            // Skipped on the first load from onShow, where the adapter is created only after
            // parsing finishes.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A JSON error in the main loop aborts before the Latest filter runs, leaving the list
            // empty.
            e.printStackTrace();
        }
    }

    /**
     * reloadThemes does not reset this counter, so theme indices grow across reloads.
     */
    private int nextIndex = 0;
    Handler handler = new Handler();

    @Override
    public final void refresh() {
        // A dialog is created only while none exists and the list is empty. parseLatestThemes
        // dismisses it once the config text can be read.
        if (loadingDialog == null && category == null && latestThemes.size() == 0) {
            if (!NetUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, "Network is not available, please check", Toast.LENGTH_SHORT).show();
            } else {
                loadingDialog = new LoadingDialog(activity, R.style.b);
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                // LatestTimeoutTask is posted to run 5 seconds later.
                handler.postDelayed(new LatestTimeoutTask(this), 5000);
            }
        }
        reloadThemes();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    @Override
    protected final void initViews(Bundle args) {
        super.initViews(args);
        gridView = (GridView) findViewById(R.id.q);
    }

    @Override
    protected final void reset() {
        super.reset();
        // Set to false so a later onShow does not rebuild an adapter that has just been released.
        firstLoad = false;
        if (latestThemes != null)
            latestThemes.clear();
        if (adapter != null)
            adapter.release();
    }

    @Override
    protected final void onShow() {
        super.onShow();
        if (firstLoad) {
            reloadThemes();
            if (adapter != null)
                adapter.release();
            // The adapter receives latestThemes, which reloadThemes has just filled.
            adapter = new LatestThemeAdapter(activity, latestThemes);
            adapter.init();
            gridView.setNumColumns(activity.getResources().getInteger(R.integer.c));
            gridView.setAdapter(adapter);
            firstLoad = false;
        }
    }

    public final void reloadThemes() {
        if (latestThemes != null) {
            latestThemes.clear();
        } else {
            latestThemes = new ArrayList<ThemeInfo>();
        }
        parseLatestThemes();
    }



}
