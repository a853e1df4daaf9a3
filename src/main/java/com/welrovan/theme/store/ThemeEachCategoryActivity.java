/*
 * Shows a grid of store themes that belong to one category, which arrives in the launching intent.
 * onCreate reads the category and calls reloadThemes, which clears or creates the shared themes
 * list; parseThemes then fills it from the JSON config returned by ThemeConfigService. That same
 * list object is bound to a ThemeAdapter. refresh repeats the load and notifies the adapter, first
 * showing a progress dialog when nothing has been loaded yet. The receiver registered in onCreate
 * is unregistered in onDestroy, which also releases the adapter.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.theme.NetUtils;
import com.welrovan.theme.R;
import com.welrovan.theme.store.model.ThemeInfo;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.StoragePaths;
import com.welrovan.theme.store.util.StoreSetup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeEachCategoryActivity extends AppCompatActivity
        implements View.OnClickListener {
    private String category;
    private LinearLayout backButton;
    private TextView titleView;
    private GridView gridView;
    private ThemeAdapter adapter;
    private BroadcastReceiver receiver;
    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place instead of
     * replaced; a new list object would leave the adapter showing the old one.
     */
    List<ThemeInfo> themes;
    private ProgressDialog loadingDialog;
    /**
     * Holds the last config text read by parseThemes. It is null when the read threw or returned
     * nothing, and refresh uses that to decide whether to show or dismiss the loading dialog.
     */
    private String configJson;
    boolean dataLoaded;
    Handler handler = new Handler();
    /**
     * Running counter for theme.index. reloadThemes does not reset it, so indices keep increasing
     * across refreshes.
     */
    private int nextIndex = 0;

    private void reloadThemes() {
        if (themes != null) {
            themes.clear();
        } else {
            themes = new ArrayList<ThemeInfo>();
        }
        parseThemes();
    }

    final void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    private void parseThemes() {
        // Reset first, so a failed read leaves configJson null and the method returns with the
        // list left empty.
        configJson = null;
        try {
            configJson = ThemeConfigService.readConfig();
        } catch (Exception e) {
        }
        if (configJson == null) {
            return;
        }

        List<ThemeInfo> notDownloadedThemes = new ArrayList<ThemeInfo>();
        try {
            JSONArray themeArray = new JSONObject(configJson).getJSONArray("themes");
            for (int i = 0; i < themeArray.length(); i++) {
                JSONObject json = themeArray.getJSONObject(i);

                ThemeInfo theme = new ThemeInfo();
                theme.name = json.optString("theme_name");
                theme.dirPath = StoragePaths.themeDir;
                theme.zipSize = json.optDouble("zip_size");
                theme.themeId = json.optInt("theme_id");
                theme.likeCount = json.optInt("theme_like");

                theme.previews.clear();
                JSONArray previewArray = json.getJSONArray("theme_preview");
                for (int k = 0; k < previewArray.length(); k++) {
                    String previewUrl = NetUtils.resolveUrl(previewArray.getString(k));
                    theme.previews.add(previewUrl);
                }
                if (!theme.previews.isEmpty()) {
                    theme.preview = theme.previews.get(0);
                }
                theme.categoryNames.clear();
                JSONArray categoryArray = json.getJSONArray("category_name");
                for (int k = 0; k < categoryArray.length(); k++) {
                    theme.categoryNames.add(categoryArray.getString(k));
                }
                if (!theme.categoryNames.isEmpty()) {
                    theme.category = theme.categoryNames.get(0);
                }

                theme.newHotTag = json.optInt("new_hot_tag");
                theme.zipUrl = NetUtils.resolveUrl(json.optString("zip_url"));
                theme.downloadable = true;
                theme.installed = false;

                // Example: name "ocean" gives "com.welrovan.theme.ocean". The prefix is 19
                // characters long, so substring(19) returns "ocean", the folder name looked up
                // under StoragePaths.themeDir.
                theme.packageName = "com.welrovan.theme." + theme.name;
                String dirName = theme.packageName.substring(19);
                File themeDir = new File(theme.dirPath + dirName);
                boolean exists = themeDir.exists();
                // A theme whose folder already exists counts as downloaded and is left out of the
                // grid; only missing themes get an index.
                if (!exists) {
                    theme.index = nextIndex++;
                    notDownloadedThemes.add(theme);
                }
            }

            // Only the first category_name entry (theme.category) is compared, ignoring case and
            // any spaces around the requested category.
            for (ThemeInfo theme : notDownloadedThemes) {
                if (category.trim().equalsIgnoreCase(theme.category))
                    themes.add(theme);
            }

            // nextInt(4) returns 0 to 3, so the list is shuffled on about one load in four and
            // otherwise keeps the config order.
            int r = new Random().nextInt(4);
            if (r == 0) {
                Collections.shuffle(themes);
            }
        } catch (Exception e) {
            // A JSON error anywhere in the main loop, such as a missing theme_preview or
            // category_name array, aborts before the category filter runs, so the list stays
            // empty.
            e.printStackTrace();
        }
    }

    public final void refresh() {
        // The dialog is shown only on a first load: no dialog created yet, no config read and an
        // empty list. dismissLoading does not null the field, so later calls never create a second
        // dialog.
        if (loadingDialog == null && configJson == null && themes.size() == 0) {
            if (!NetUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, "Network is not available, please check", Toast.LENGTH_SHORT).show();
            } else {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage("Loading...");
                loadingDialog.show();
                // LoadTimeoutTask is posted to run on this thread's looper 10 seconds later.
                handler.postDelayed(new LoadTimeoutTask(this), 10000);
            }
        }
        reloadThemes();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // The dialog is dismissed at once when this reload managed to read the config; otherwise
        // it stays up.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (configJson != null)
                dismissLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is registered with this listener and carries the id checked here.
        if (v.getId() == R.id.o) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StoreSetup.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_E);
        // On Lollipop and later, the translucent status flag must be cleared and system bar
        // backgrounds enabled for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.a));
        }
        backButton = (LinearLayout) findViewById(R.id.o);
        titleView = (TextView) findViewById(R.id.az);
        gridView = (GridView) findViewById(R.id.J);
        // The category name arrives as a serializable extra. It serves as the title and as the
        // filter used by parseThemes.
        category = (String) getIntent().getSerializableExtra("wallpaper_data");
        titleView.setText(category);
        reloadThemes();
        backButton.setOnClickListener(this);

        if (adapter != null)
            adapter.release();
        // The adapter receives the themes list itself, which reloadThemes has just filled.
        adapter = new ThemeAdapter(this, themes);
        adapter.init();
        gridView.setNumColumns(getResources().getInteger(R.integer.c));
        gridView.setAdapter(adapter);

        receiver = new CategoryReceiver(this);
        // One receiver is registered for two actions, and the single unregisterReceiver call in
        // onDestroy removes both.
        registerReceiver(receiver, new IntentFilter(ThemeApplyBroadcast.ACTION));
        registerReceiver(receiver, new IntentFilter(ThemeRemoveBroadcast.ACTION));
        MobclickThemeReceiver.sendEvent(getApplicationContext(), "theme_click_category_para");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (themes != null)
            themes.clear();
        if (adapter != null)
            adapter.release();
        unregisterReceiver(receiver);
    }
}
