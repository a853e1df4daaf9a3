/*
 * Lists all launcher apps in a RecyclerView so the user can choose which ones show badges, with
 * apps already chosen sorted to the top. onCreate copies the model's app list. getMoreListData
 * reads the chosen package names from preferences and sorts the copy, and the sorted list is
 * handed to BadgeAppListAdapter. startMoreAppsActivity is the static entry point that launches the
 * activity from any context. The activity also colors the status bar, may broadcast a request to
 * register the notification listener, and reports pause and resume to the analytics library.
 */
package com.torrovex.launcher.appbadge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.WordLocaleUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SetMoreAppsShowBadgeActivity extends AppCompatActivity {

  /**
   * Holds the chosen package names from preferences; the comparator uses it to tell selected apps
   * from the rest.
   */
  ArrayList<String> mSelectedPkgs = new ArrayList<>();
  private RecyclerView mMoreAppsList;
  private BadgeAppListAdapter mAdapter;
  private ArrayList<AppInfo> mApps;
  private LauncherModel mModel;
  private Context mContext;

  /**
   * Needs mApps to be set first and sorts it in place. For example, the preference "com.a;com.b"
   * adds two names. An empty preference adds none, so the apps are ordered by title alone.
   */
  private ArrayList<AppInfo> getMoreListData() {
    String strPkgName =
        LauncherPrefs.getStringCustomDefault("pref_show_badge_app", "");
    if (!TextUtils.isEmpty(strPkgName)) {
      String[] selectedPkgs = strPkgName.split(";");
      for (int i = 0; i < selectedPkgs.length; i++) {
        mSelectedPkgs.add(selectedPkgs[i]);
      }
    }
    // A new Collator is created for each sort, for the default locale, so titles compare by locale
    // rules rather than by raw char codes.
    Collections.sort(mApps, new Comparator<AppInfo>() {
      private final Collator collator = Collator.getInstance();

      @Override
      public int compare(final AppInfo appInfo1, final AppInfo appInfo2) {

        boolean selected1 = false;
        boolean selected2 = false;

        // If no names are chosen, both flags stay false and the comparison falls through to title
        // order.
        if (mSelectedPkgs != null && !mSelectedPkgs.isEmpty()) {
          selected1 =
              mSelectedPkgs.indexOf(appInfo1.componentName.getPackageName()) >= 0;
          selected2 =
              mSelectedPkgs.indexOf(appInfo2.componentName.getPackageName()) >= 0;
        }

        // Any selected app sorts before any unselected one, whatever their titles.
        if (selected1 && !selected2) {
          return -1;
        } else if (!selected1 && selected2) {
          return 1;
        } else {
          String titleStr1 = appInfo1.title != null ? appInfo1.title.toString().trim() : "";
          String firstLetter1 = "";
          // Only the first character is tested against the regex. If it is an ASCII letter, the
          // whole title is the key; otherwise WordLocaleUtils supplies the key. A null or blank
          // title gives an empty key, which the collator places before any non-empty key.
          if (titleStr1.length() != 0) {
            firstLetter1 = titleStr1.substring(0, 1).matches("[a-zA-Z]+") ? titleStr1
                : WordLocaleUtils.getIntance().getFirstLetter(titleStr1);
          }
          String firstLetter2 = "";
          String titleStr2 = appInfo2.title != null ? appInfo2.title.toString().trim() : "";
          if (titleStr2.length() != 0) {
            firstLetter2 = titleStr2.substring(0, 1).matches("[a-zA-Z]+") ? titleStr2
                : WordLocaleUtils.getIntance().getFirstLetter(titleStr2);
          }
          int result = collator.compare(firstLetter1, firstLetter2);
          if (result == 0) {
            // Equal keys fall back to component-name order, so two apps with the same key still
            // get a fixed order.
            return appInfo1.componentName.compareTo(appInfo2.componentName);
          } else {
            return result;
          }
        }
      }
    });
    return mApps;
  }

  public static void startMoreAppsActivity(Context context, List<AppInfo> appInfos) {
    Intent intent = new Intent(context, SetMoreAppsShowBadgeActivity.class);
    ArrayList<String> pkgNames = new ArrayList<>();
    // A null or empty list sends an empty extra, and apps without a component are skipped.
    if (appInfos != null && !appInfos.isEmpty()) {
      for (AppInfo appInfo : appInfos) {
        if (appInfo.componentName != null) {
          pkgNames.add(appInfo.componentName.getPackageName());
        }
      }
    }
    // Required because the caller may pass a non-Activity context, such as the application
    // context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putStringArrayListExtra("extra_app_list", pkgNames);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_more_apps_show_badge);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().show();
    // Only KitKat uses the helper to color the status bar; Lollipop and later set the color
    // through the window.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      Utilities.setStatusColor(
          this,
          androidx.core.content.ContextCompat.getColor(this, R.color.choose_badge_app_color)
      );
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      // The status bar must not be translucent and the window must draw system bar backgrounds, or
      // setStatusBarColor has no effect.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(getResources().getColor(R.color.choose_badge_app_color));
    }
    mContext = getApplicationContext();
    mModel = LauncherAppState.getInstance(this).getModel();
    // A shallow copy, so sorting reorders only this list and not the model's own list; the AppInfo
    // objects themselves are shared.
    mApps = (ArrayList<AppInfo>) mModel.mBgAllAppsList.data.clone();
    mAdapter = new BadgeAppListAdapter(mContext, true, getMoreListData());
    mAdapter.updateChargeState(true);
    mMoreAppsList = findViewById(R.id.more_badge_apps_list);
    mMoreAppsList.setLayoutManager(new LinearLayoutManager(this));
    mMoreAppsList.setAdapter(mAdapter);
    // With the default of true, the broadcast is sent on every open until the preference is stored
    // as false.
    if (LauncherPrefs
        .getBooleanCustomDefault("pref_first_enable_permission", true)) {
      sendBroadcast(new Intent("com.welrovan.oreo.action_register_notification_listener"));
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Makes the toolbar's up arrow behave like the back button.
        this.onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with the onResume call, so the analytics library records how long the page is
    // visible.
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
