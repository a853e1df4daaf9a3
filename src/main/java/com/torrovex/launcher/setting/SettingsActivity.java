/*
 * Hosts the launcher's preference pages in one container, always under the tag
 * "SETTINGS_FRAGMENT", and switches between them. onCreate picks the first page from the
 * "fragment_title" extra, and onPreferenceStartFragment swaps in sub-pages on the back stack. The
 * Up button and back key pop that stack, and a back-stack listener retitles the toolbar from
 * whichever page holds the tag. Static helpers check whether this app is the default home screen
 * and put a premium gate on preferences for users who are not prime.
 */
package com.torrovex.launcher.setting;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welrovan.oreo.R;
import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.ad.billing.PrimeUtils;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.fragment.DrawerPreFragment;
import com.torrovex.launcher.setting.fragment.GesturePreFragment;
import com.torrovex.launcher.setting.fragment.LauncherSettingFragment;
import com.torrovex.launcher.setting.fragment.SettingPreFragment;
import com.torrovex.launcher.setting.pref.CheckBoxPreference;
import com.torrovex.launcher.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The settings activity for the launcher.
 */
public class SettingsActivity extends AppCompatActivity
        implements PreferenceFragment.OnPreferenceStartFragmentCallback {

    public static final String TAG = SettingsActivity.class.getName();

    /**
     * Set in onPause and cleared in onResume; onPreferenceStartFragment ignores page clicks while
     * it is true.
     */
    private boolean mPause;
    /**
     * First page chosen in onCreate; it stays null when the title is "Sidebar", and then no page
     * is added.
     */
    private SettingPreFragment topLevelPreferences = null;
    private Toolbar mToolbar;
    /**
     * Becomes null when the intent has no "fragment_title" extra; TextUtils.equals accepts null,
     * so that case falls to the main page.
     */
    private String mFragmentTitle = "";

    public static String getDefaultLauncherTitle(Context context, String packageHome,
                                                 String classNameHome, String packageResolver,
                                                 String classNameResolver) {
        // The type checks below only matter inside the all-non-null branch further down, where
        // type is always 3, so only case 3 can match.
        int type = 3;
        if ((packageHome == null || classNameHome == null) && packageResolver != null
                && classNameResolver != null) {
            type = 2;
        }
        if ((packageHome != null && classNameHome != null) && (packageResolver == null
                || classNameResolver == null)) {
            type = 1;
        }
        if ((packageHome != null && classNameHome != null) && (packageResolver != null
                && classNameResolver != null)) {
            type = 3;
        }

        if ((packageHome != null && classNameHome != null) && (packageResolver != null
                && classNameResolver != null)) {

            // Searches launcher-category activities for one whose application class and package
            // match the home pair, or whose activity name and package match the resolver pair, and
            // returns its label.
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager manager = null;
            List<ResolveInfo> apps = null;
            // Any exception from the package manager leaves apps null, so the method returns null
            // instead of throwing.
            try {
                manager = context.getPackageManager();
                apps = manager.queryIntentActivities(intent, 0);
            } catch (Exception e) {
            }

            if (manager != null && apps != null) {
                final int c = apps.size();
                for (int i = 0; i < c; i++) {
                    final ResolveInfo resolveInfo = apps.get(i);
                    if (resolveInfo != null) {
                        switch (type) {
                            case 1:
                                if (classNameHome
                                        .equals(resolveInfo.activityInfo.applicationInfo.className)
                                        && packageHome
                                        .equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
                                    return resolveInfo.activityInfo.loadLabel(manager).toString();
                                }
                                break;
                            case 2:
                                if (classNameResolver.equals(resolveInfo.activityInfo.name)
                                        && packageResolver
                                        .equals(resolveInfo.activityInfo.packageName)) {
                                    return resolveInfo.activityInfo.loadLabel(manager).toString();
                                }
                                break;
                            case 3:
                                if (classNameHome
                                        .equals(resolveInfo.activityInfo.applicationInfo.className)
                                        && packageHome
                                        .equals(resolveInfo.activityInfo.applicationInfo.packageName)
                                        || classNameResolver.equals(resolveInfo.activityInfo.name)
                                        && packageResolver
                                        .equals(resolveInfo.activityInfo.packageName)) {
                                    return resolveInfo.activityInfo.loadLabel(manager).toString();
                                }
                                break;
                        }
                    }
                }
            }

            return null;
        }

        return null;
    }

    /**
     * Prime status cached once in onCreate and read through isCharge().
     */
    private boolean isCharge;

    /**
     * Static and written by every instance, so it holds the focus state last reported by any
     * SettingsActivity window.
     */
    public static boolean S_HasFocus;

    /**
     * Returns true only when the label of the resolved home activity equals app_name. A resolved
     * package of "android" means no default is set, so the "no default selected" text is compared
     * instead, and that normally does not match.
     */
    public static boolean isDefaultKKLauncher(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info.activityInfo != null) {
            String title = info.activityInfo.packageName.equals("android")
                    ? context.getResources().getString(R.string.more_no_default_selected)
                    : getDefaultLauncherTitle(context,
                    info.activityInfo.applicationInfo.packageName,
                    info.activityInfo.applicationInfo.className,
                    info.activityInfo.packageName, info.activityInfo.name);
            String nameTitle = context.getResources().getString(R.string.app_name);
            if (nameTitle.equals(title)) {
                return true;
            }
        }

        return false;
    }

    public static void makeDefaultLauncherPre(final Context context) {
        com.midelor.launcherguide.HomeReset.resetHome(context);
    }

    /**
     * Returns without change for prime users or a null preference. It wraps the listener already
     * set on the preference, so it must be called after that listener is attached.
     */
    public static void setupPrimePreferenceClick(final Context context, Preference preference) {
        // Setup prime key status
        if (AppUtil.isPrimeUser(context)) {
            return;
        }

        if (preference == null) {
            return;
        }

        preference.setLayoutResource(R.layout.preference_layout_pro);

        // Setup item click listener
        if (preference instanceof CheckBoxPreference || preference instanceof DialogPreference) {
            preference.setSummary(R.string.pref_premium_summary);
            final Preference.OnPreferenceChangeListener oldListener =
                    preference.getOnPreferenceChangeListener();
            // The change is rejected (false) when the prime screen starts or when context is not
            // an Activity; otherwise it goes to the old listener, or is accepted if there is none.
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(
                        Preference preference, Object newValue) {
                    if (context instanceof Activity
                            && !PrimeUtils.startPrimeActivity((Activity) context)) {
                        if (oldListener != null) {
                            return oldListener.onPreferenceChange(preference, newValue);
                        } else {
                            return true;
                        }
                    }
                    return false;
                }
            });
        } else {
            final Preference.OnPreferenceClickListener oldListener =
                    preference.getOnPreferenceClickListener();
            // Only a SettingsActivity context can block the click, and only when the prime screen
            // starts; in every other case the old listener runs and the click counts as handled.
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    preference.getKey();
                    if (context instanceof SettingsActivity) {
                        if (PrimeUtils.startPrimeActivity((Activity) context)) {
                            return false;
                        }
                    }
                    if (oldListener != null) {
                        oldListener.onPreferenceClick(preference);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Start in app setting
     *
     * @param context App context
     */
    public static void startLauncherSetting(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Start in app setting with the fragment chosen by the given title.
     *
     * @param context App context
     * @param fragmentTitle title
     */
    public static void startLauncherSetting(Context context, String fragmentTitle) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("fragment_title", fragmentTitle);
        context.startActivity(intent);
    }

    public final boolean isCharge() {
        return isCharge;
    }

    /**
     * Pops pages opened by onPreferenceStartFragment one at a time before the activity itself is
     * closed.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // On KitKat the status bar is tinted through Utilities; from Lollipop on, the window draws
        // the bar and sets its colour directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Utilities.setStatusColor(this, ContextCompat.getColor(this, R.color.theme_color_primary));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color_primary_dark));
        }

        Intent intent = getIntent();
        if (intent != null) {
            mFragmentTitle = intent.getStringExtra("fragment_title");
        }
        if (TextUtils.equals(mFragmentTitle, "Draw")) {
            topLevelPreferences = new DrawerPreFragment();
        } else if (TextUtils.equals(mFragmentTitle, "Sidebar")) {
            // No top level fragment is created for the sidebar
        } else if (TextUtils.equals(mFragmentTitle, "gueture")) {
            topLevelPreferences = new GesturePreFragment();
        } else {
            topLevelPreferences = new LauncherSettingFragment();
            // The prime screen is offered only when the main page opens, and only after the
            // cooldown stored under this key has passed.
            if (PrimeUtils.isCooldownElapsed(this, "pref_setting_show_prime_times")) {
                PrimeActivity.launch(this);
            }
        }

        // After recreation the restored page already holds the tag, so the check stops a second
        // copy being added.
        Fragment settingsFragment = getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        if (settingsFragment == null && topLevelPreferences != null) {
            if (!topLevelPreferences.isAdded()) {
                getFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, topLevelPreferences, "SETTINGS_FRAGMENT")
                        .commit();
            }
        }

        // An extra of 1 replaces the page again with the same topLevelPreferences instance, using
        // a commit that tolerates saved state.
        int fragmentID = intent.getIntExtra("fragmentID", 0);
        if (fragmentID == 1) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, topLevelPreferences, "SETTINGS_FRAGMENT")
                    .commitAllowingStateLoss();
        }
        // Every push or pop retitles the toolbar from the page that now holds the shared tag.
        getFragmentManager().addOnBackStackChangedListener(() -> {
            SettingPreFragment fragment =
                    (SettingPreFragment) getFragmentManager().findFragmentByTag(
                            "SETTINGS_FRAGMENT");
            setActionBarTitle(fragment.getTitle());
        });

        Utilities.setupActivity(this);

        // Read after the page transaction is queued; pages that call isCharge() before this line
        // would see false.
        isCharge = AppUtil.isPrimeUser(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hands a result that a page asked for through this activity (the first security set-up's pattern,
     * 1102, which the main page's notice dialog starts) to the visible page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment page = getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // 如果 stack中没东西，则显示首页，否则pop
            if (getFragmentManager().getBackStackEntryCount() == 0
                    && !(getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT")
                    instanceof LauncherSettingFragment) && !TextUtils.equals("Draw",
                            mFragmentTitle) && !TextUtils.equals("gueture", mFragmentTitle)
                    && !TextUtils.equals("Sidebar", mFragmentTitle)) {

                LauncherSettingFragment fragment = new LauncherSettingFragment();
                // 当前在其他二级页面，显示首页
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment, "SETTINGS_FRAGMENT")
                        .commitAllowingStateLoss();
                setActionBarTitle(fragment.getTitle());
                return true;
            } else {
                onBackPressed();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mPause = true;
    }

    /**
     * Always returns true, so the framework never opens the page by itself. Each new page replaces
     * the current one under the shared tag and is added to the back stack, so back returns to the
     * caller.
     */
    @Override
    public boolean onPreferenceStartFragment(
            PreferenceFragment caller, Preference pref) {
        if (mPause) {
            // Clicks that arrive while paused are ignored.
            return true;
        }

        // Setup the new preference page.
        String fragment = pref.getFragment();
        Bundle extras = pref.getExtras();
        int titleRes = pref.getTitleRes();
        CharSequence title = pref.getTitle();
        // Both branches write the same key, so a non-null title overrides the text from titleRes.
        if (titleRes != 0) {
            extras.putString(":android:show_fragment_title", getString(titleRes));
        }
        if (title != null) {
            extras.putString(":android:show_fragment_title", title.toString());
        }

        Fragment f = Fragment.instantiate(this, fragment, extras);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, f, "SETTINGS_FRAGMENT");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        // A commit after state has been saved throws IllegalStateException; it is reported to
        // analytics, and the page is simply not opened.
        try {
            //.进入 在onSaveInstanceState方法之后，这样会抛出IllegalStateException
            transaction.commit();
        } catch (Exception e) {
            MobclickAgent.reportError(this, e);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mPause = false;
        // Runs on every resume, including returns from the prime screen.
        PrimeUtils.logRateClick(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        S_HasFocus = hasFocus;
    }

    /**
     * Does nothing until onCreate has found the toolbar.
     */
    public final void setActionBarTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

}
