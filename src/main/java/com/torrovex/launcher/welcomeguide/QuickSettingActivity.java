/*
 * Runs a first-run setup guide that shows its pages one at a time in one container, moved through
 * with a left and a right button. Launcher build flags choose the page list, which is stored in
 * mFragmentTag by step. fragmentSet keeps the fragment made for each step, so a page visited again
 * is reused. onClick moves currentStep and calls changeStepAndBtnText, which finishes the guide
 * when the step drops below the first page, or applies every page's choice when it passes the
 * last. It then relabels the buttons, and switchFragment shows the page. Applying writes launcher
 * preferences, replaces desktop widget rows through the favorites content provider, and may end
 * the process.
 */
package com.torrovex.launcher.welcomeguide;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.BaseColumns;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.DeviceFlags;
import com.welrovan.theme.NetUtils;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherProvider;
import com.torrovex.launcher.LauncherSettings;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.customview.ProgressRectView;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.SettingsProvider;
import com.torrovex.launcher.setting.data.SettingData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class QuickSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onCreate replaces this with the real page count; the starting 6 equals the longest page
     * list.
     */
    private int mTotalPage = 6;

    private Button leftBtn;
    private Button rightBtn;
    private FragmentManager fragmentManager;
    /**
     * Index of the page on screen. A click can push it one step past either end so
     * changeStepAndBtnText can tell skip from apply, and onClick then clamps it back into 0 to
     * page count minus one.
     */
    private int currentStep;
    private Resources res;
    /**
     * The tag stored for a step decides how that page's result is applied in changeStepAndBtnText.
     */
    private SparseArray<String> mFragmentTag = new SparseArray<>();
    private ProgressRectView mProgressRectView;
    /**
     * Fragments created so far, indexed by step. Index 0 is the welcome page, and later entries
     * are QuickSettingFragment instances that switchFragment appends in order.
     */
    private ArrayList<Fragment> fragmentSet;
    /**
     * Starts false. The dialog's dismiss listener retries the default-launcher request and ends
     * the process only while this is true, then sets it true. A successful request from the
     * positive button clears it before the dismiss.
     */
    boolean isUpdataDefaultLauncherSummarry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_setting_act);
        SettingData.setIsFirstRunWelcome();

        // Each of the three lists puts welcome first and apply last, giving four, five or six
        // pages.
        if (Utilities.IS_GN8_LAUNCHER) {
            mFragmentTag.put(0, "welcome_fragment");
            mFragmentTag.put(1, "drawer_style_fragment");
            mFragmentTag.put(2, "icon_size_fragment");
            mFragmentTag.put(3, "apply_fragment");
        } else if (Utilities.IS_GS8_LAUNCHER) {
            mFragmentTag.put(0, "welcome_fragment");
            mFragmentTag.put(1, "theme_fragment");
            mFragmentTag.put(2, "drawer_style_fragment");
            mFragmentTag.put(3, "icon_size_fragment");
            mFragmentTag.put(4, "apply_fragment");
        } else {
            mFragmentTag.put(0, "welcome_fragment");
            mFragmentTag.put(1, "theme_fragment");
            mFragmentTag.put(2, "desktop_fragment");
            mFragmentTag.put(3, "drawer_style_fragment");
            mFragmentTag.put(4, "icon_size_fragment");
            mFragmentTag.put(5, "apply_fragment");
        }
        // For the four-page list this is 4, so the progress view below is given a count of 3.
        mTotalPage = mFragmentTag.size();

        Window window = getWindow();
        DeviceFlags.setStatusBarColor(this, Color.parseColor("#33000000"));
        // From Lollipop on, content is laid out behind the status and navigation bars, and both
        // bars get translucent colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.parseColor("#4c000000"));
        }

        leftBtn = findViewById(R.id.left_btn);
        rightBtn = findViewById(R.id.right_btn);
        mProgressRectView = findViewById(R.id.progress_rect);
        mProgressRectView.setCount(mTotalPage - 1);

        currentStep = 0;

        fragmentManager = getSupportFragmentManager();

        res = getResources();
        leftBtn.setText(res.getString(R.string.skip));
        rightBtn.setText(res.getString(R.string.next));

        fragmentSet = new ArrayList<>();

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        // Only the welcome page is built here, and it is stored at index 0 so that fragmentSet
        // indexes equal steps. Later pages are created on demand by switchFragment.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        QuickSettingWelcomeFragement welcomeFragment = new QuickSettingWelcomeFragement();
        fragmentTransaction.replace(R.id.quick_setting_content, welcomeFragment, "welcome_fragment");
        fragmentTransaction.commit();
        fragmentSet.add(welcomeFragment);
    }

    /**
     * Does not call the superclass, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Dropping below 0 means skip: changeStepAndBtnText finishes the activity, no page
                // is switched, and the step is clamped back to 0.
                currentStep--;
                changeStepAndBtnText();
                if (currentStep >= 0)
                    switchFragment(currentStep);
                currentStep = Math.max(currentStep, 0);
                break;
            case R.id.right_btn:
                // Passing the last page means apply. With four pages at step 3, the step becomes
                // 4, the pages are applied, no page is switched, and the step is clamped back to
                // 3.
                currentStep++;
                changeStepAndBtnText();
                if (currentStep < mFragmentTag.size())
                    switchFragment(currentStep);
                currentStep= Math.min(currentStep,mFragmentTag.size()-1);
                break;
            default:
                break;
        }
    }

    /**
     * Acts on a currentStep that onClick has already changed, then relabels the buttons and
     * updates the progress view. It must run before onClick clamps the step, because it relies on
     * the out-of-range values -1 and the page count.
     */
    private void changeStepAndBtnText() {
        // Skip path: reports RESULT_OK. When the first-run guide flag is set, it writes default
        // dock and search settings before finishing.
        if ((currentStep) < 0) {
            setResult(RESULT_OK);
            if (Utilities.hasNavBar(getResources())){
                LauncherPrefs.putBoolean("ui_dock_navigation_bar_bg_enable", true);
            }
            if(SettingData.getIsFirstRunGuide()) {
                // With hotseat search off, only preferences change. With it on, the search widget
                // is removed and the weather widget is placed again in row 0.
                if (!SettingsProvider.getBoolean(this, "pref_hotseat_search", R.bool.show_hotseat_search)) {
                    LauncherPrefs.putInt("ui_desktop_search_bar_background", 1);
                    LauncherPrefs.putInt("ui_desktop_search_bar_logo", 0);
                    LauncherPrefs.putBoolean("ui_dock_background_enable", false);
                } else {
                    LauncherPrefs.putBoolean("ui_dock_background_enable", false);
                    if (Utilities.hasNavBar(getResources())){
                        LauncherPrefs.putBoolean("ui_dock_navigation_bar_bg_enable", true);
                    }
                    removeSearchWidget();
                    removeWeatherWidget();
                    addWeatherWidget(0);
                }
            }
            finish();
        } else if (currentStep >= mFragmentTag.size()) {
            for (int i= 1 ; i < fragmentSet.size() ; i++) {
                QuickSettingFragment fragment = (QuickSettingFragment)fragmentSet.get(i);
                boolean isChanged = fragment.isChange();

                switch (mFragmentTag.get(i)) {
                    case "theme_fragment":
                        // The theme is set only if the theme page reports a change, and the
                        // package suffix depends on the build flag.
                        if (isChanged) {
                            String bgThemePackagePrefix = "com.oro.launcher.o";
                            String bgThemePackage = bgThemePackagePrefix;
                            if (Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER) {
                                bgThemePackage = bgThemePackagePrefix + ".s8_no_unity";
                            } else {
                                bgThemePackage = bgThemePackagePrefix + ".round";
                            }
                            NetUtils.setLauncherTheme(bgThemePackage);
                        }
                        break;
                    case "desktop_fragment":
                        // The dock background is always turned off here. The navigation bar
                        // background is turned on only when the page reports no change and the
                        // device has a navigation bar.
                        LauncherPrefs.putBoolean("ui_dock_background_enable", false);
                        if (!isChanged && Utilities.hasNavBar(getResources())) {
                            LauncherPrefs.putBoolean("ui_dock_navigation_bar_bg_enable", true);
                        }
                        break;
                    case "apply_fragment":
                        // Rebuilds the top desktop rows. With hotseat search off, search goes to
                        // row 0 and weather to row 1; otherwise search is dropped and weather
                        // takes row 0. Removing the stored ids first keeps repeated runs from
                        // stacking copies.
                        if (!SettingsProvider.getBoolean(this, "pref_hotseat_search", R.bool.show_hotseat_search)) {
                            removeWeatherWidget();
                            removeSearchWidget();
                            addWeatherWidget(1);
                            addSearchWidget(this);
                        } else {
                            removeSearchWidget();
                            removeWeatherWidget();
                            addWeatherWidget(0);
                        }
                        // Ends the process at once, after flushing analytics, if the page changed
                        // or this launcher is already the default; otherwise asks the user to set
                        // it as default.
                        if (isChanged || SettingsActivity.isDefaultKKLauncher(this)) {
                            MobclickAgent.onKillProcess(getApplicationContext());
                            Process.killProcess(Process.myPid());
                        } else {
                            showNoticeDefaultLauncherOnDialog(this);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // The first page shows skip/next, the last shows previous/apply, and pages in between show
        // previous/next. The out-of-range steps fall into the later branches: -1 gets
        // previous/next, and the page count gets previous/apply.
        if (currentStep == 0) {
            leftBtn.setText(res.getString(R.string.skip));
            rightBtn.setText(res.getString(R.string.next));
        } else if (currentStep < mFragmentTag.size()-1) {
            leftBtn.setText(res.getString(R.string.previous));
            rightBtn.setText(res.getString(R.string.next));
        } else {
            leftBtn.setText(res.getString(R.string.previous));
            rightBtn.setText(res.getString(R.string.apply));
        }

        // Receives the unclamped step, for example the page count just after apply.
        mProgressRectView.setCurStep(currentStep);
        mProgressRectView.invalidate();
    }

    /**
     * Reuses the stored fragment if the step was visited before. Otherwise it creates a
     * QuickSettingFragment that carries its step index in its arguments and appends it, which
     * keeps indexes equal to steps only while steps are visited in order.
     */
    private void switchFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentSet.size() > position) {

            transaction.replace(R.id.quick_setting_content, fragmentSet.get(position), mFragmentTag.get(position));
        } else {
            QuickSettingFragment fragment = new QuickSettingFragment();
            transaction.replace(R.id.quick_setting_content, fragment, mFragmentTag.get(position));
            Bundle args = new Bundle();
            args.putInt("quick_setting_current_page_key", position);
            fragment.setArguments(args);
            fragmentSet.add(fragment);
        }
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The showing flag stays true from resume until stop.
        SettingData.setQuickSettingIsShowing(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SettingData.setQuickSettingIsShowing(false);
    }

    /**
     * Left empty, so the back key does nothing and the guide can only be left through its two
     * buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Announces the end of the guide with the quick_setting_destroy broadcast action.
        Intent intent = new Intent();
        intent.setAction("quick_setting_destroy");
        sendBroadcast(intent);
    }

    /**
     * Inserts a four-cell-wide search widget row at cell (0,0) of the desktop. When a launcher
     * provider exists, it supplies the row id, and the id is saved so removeSearchWidget can
     * delete the row later. Without a provider, no explicit id is set and nothing is saved.
     */
    private static void addSearchWidget(Context mContext){
        ContentResolver cr = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("cellX", 0);
        values.put("cellY", 0);
        values.put("spanX", 4);
        values.put("spanY", 1);
        values.put("container", LauncherSettings.Favorites.CONTAINER_DESKTOP);
        values.put("itemType", 5);
        values.put("appWidgetId", -100);
        ComponentName componentName = new ComponentName("com.welrovan.oreo", "com.torrovex.launcher.widget.custom.SearchWidget");
        values.put("appWidgetProvider", componentName.flattenToString());
        LauncherProvider launcherProvider = LauncherAppState.getInstance(mContext).getLauncherProvider();
        if (launcherProvider != null) {
            long newId = launcherProvider.generateNewItemId();
            values.put(BaseColumns._ID, newId);
            SettingData.setPrefSearchWidgetId(newId);
        }
        cr.insert(LauncherSettings.Favorites.CONTENT_URI, values);
    }

    /**
     * Works like addSearchWidget, for the weather widget. fullScreenOffset is its row: 0 when it
     * is the only widget, 1 when search sits above it.
     */
    private void addWeatherWidget(int fullScreenOffset) {
        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("cellX", 0);
        values.put("cellY", fullScreenOffset);
        values.put("spanX", 4);
        values.put("spanY", 1);
        values.put("container", LauncherSettings.Favorites.CONTAINER_DESKTOP);
        values.put("itemType", 5);
        values.put("appWidgetId", -100);
        ComponentName componentName = new ComponentName("com.welrovan.oreo", "com.torrovex.launcher.widget.custom.WeatherWidget");
        values.put("appWidgetProvider", componentName.flattenToString());
        LauncherProvider launcherProvider = LauncherAppState.getInstance(this).getLauncherProvider();
        if (launcherProvider != null) {
            long newId = launcherProvider.generateNewItemId();
            values.put(BaseColumns._ID, newId);
            SettingData.setPrefWeatherWidgetId(newId);
        }
        cr.insert(LauncherSettings.Favorites.CONTENT_URI, values);
    }

    /**
     * Deletes the row whose id addSearchWidget saved. -1 means no id was saved, so nothing is
     * deleted. The saved id is not cleared here.
     */
    private void removeSearchWidget() {
        long id = SettingData.getPrefSearchWidgetId();
        if (id == -1L) return;
        ContentResolver cr = getContentResolver();
        cr.delete(LauncherSettings.Favorites.CONTENT_URI,
                "_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Weather counterpart of removeSearchWidget, using the id that addWeatherWidget saved.
     */
    private void removeWeatherWidget() {
        long id = SettingData.getPrefWeatherWidgetId();
        if (id == -1L) return;
        ContentResolver cr = getContentResolver();
        cr.delete(LauncherSettings.Favorites.CONTENT_URI,
                "_id = ?",
                new String[]{String.valueOf(id)});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2101 ends the process whatever the result code.
        if (requestCode == 2101) {
            MobclickAgent.onKillProcess(getApplicationContext());
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Asks the user to make this launcher the default, with the message chosen by device brand. On
     * some brands the positive button shows an instruction dialog that ends the process when
     * closed. On the others it sends the default-launcher request, and for one brand a failure
     * brings up another such dialog.
     */
    private void showNoticeDefaultLauncherOnDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.pref_set_default_launcher_title);
        int defMessage;
        String brand = Build.BRAND;
        if (brand.equals("Xiaomi")) {
            defMessage = R.string.pref_set_default_launcher_dialog_on_xiaomi_msg;
        } else if (brand.equals("Meizu")) {
            defMessage = R.string.pref_set_default_launcher_dialog_on_meizu_msg;
        } else if (brand.equals("HONOR")) {
            defMessage = R.string.pref_set_default_launcher_dialog_on_honor_msg;
        } else {
            defMessage = R.string.pref_set_default_launcher_dialog_on_msg;
        }
        builder.setMessage(defMessage);

        builder.setPositiveButton(R.string.pref_set_default_launcher_title,
                (dialog, which) -> {
                    if (Build.BRAND.equalsIgnoreCase("oppo")) {
                        AlertDialog.Builder oppoBuilder = new AlertDialog.Builder(context);
                        oppoBuilder.setTitle(R.string.oppo_set_default_launcher_title);
                        oppoBuilder.setMessage(R.string.oppo_set_default_launcher_content);
                        oppoBuilder.setPositiveButton(R.string.oppo_set_default_launcher_button,
                                (oppoDialog, oppoWhich) -> oppoDialog.dismiss())
                                .setOnDismissListener(oppoDialog -> Process.killProcess(Process.myPid())).show();
                    } else {
                        try {
                            SettingsActivity.makeDefaultLauncherPre(this);
                            // Clearing the flag stops the dismiss listener, which runs after this
                            // click, from repeating the request.
                            isUpdataDefaultLauncherSummarry = false;
                        } catch (Exception e) {
                            if (Build.BRAND.equalsIgnoreCase("vivo")) {
                                AlertDialog.Builder vivoBuilder = new AlertDialog.Builder(context);
                                vivoBuilder.setTitle(R.string.vivo_set_default_launcher_title);
                                vivoBuilder.setMessage(R.string.vivo_set_default_launcher_content);
                                vivoBuilder.setPositiveButton(R.string.vivo_set_default_launcher_button,
                                        (vivoDialog, vivoWhich) -> vivoDialog.dismiss())
                                        .setOnDismissListener(vivoDialog -> Process.killProcess(Process.myPid())).show();
                            }
                        }
                    }
        })
        .setOnDismissListener(
                dialog -> {
                    // Retries the request and ends the process only while the flag is true, then
                    // sets it true for the next showing.
                    if (isUpdataDefaultLauncherSummarry){
                        SettingsActivity.makeDefaultLauncherPre(this);
                        Process.killProcess(Process.myPid());
                    }
                    isUpdataDefaultLauncherSummarry = true;
        })
        .show();
    }
}
