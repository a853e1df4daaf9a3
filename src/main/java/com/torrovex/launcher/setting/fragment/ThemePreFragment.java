/*
 * Builds the theme settings screen from a preference XML and wires each entry to its behaviour.
 * While the screen exists, a content observer keeps the rotation entry in step with the system
 * auto-rotate setting, and onDestroy unregisters it. The icon theme entry shows the current
 * theme's icon and summary and opens the theme store; a flag set on that click makes onResume
 * refresh the summary once the user returns. Picking an icon shape maps the chosen label to a
 * theme package and stores it. The color mode checkbox gets a paid-feature click handler when the
 * host activity reports no purchase.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.welrovan.theme.NetUtils;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.colorpicker.ColorPickerPreference;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.pref.CheckBoxPreference;
import com.torrovex.launcher.setting.pref.CustomPreference;
import com.preferencelib.preferences.SummaryListPreference;

/*
* 主题,设置，
* */

public class ThemePreFragment extends SettingPreFragment {
    private static final String TAG = ThemePreFragment.class.getName();

    private SystemDisplayRotationLockObserver mRotationLockObserver;
    private ColorPickerPreference pref_icon_base_color;
    private CheckBoxPreference pref_enable_color_mode;
    private ColorPickerPreference pref_desktop_main_color;
    private ColorPickerPreference pref_drawer_main_color;
    private ColorPickerPreference pref_side_screen_main_color;
    CustomPreference pref_icon_theme;
    private Preference pref_icon_packs;
    boolean isWaitForResume;

    /**
     * Content observer which listens for system auto-rotate setting changes, and enables/disables the
     * launcher rotation setting accordingly.
     */
    private static final class SystemDisplayRotationLockObserver extends ContentObserver {

        private final Preference mRotationPref;
        private final ContentResolver mResolver;

        public SystemDisplayRotationLockObserver(Preference rotationPref, ContentResolver resolver) {
            // The Handler is created on the constructing thread's looper, here the main thread
            // from onCreate, so onChange can touch the preference directly.
            super(new Handler());

            mRotationPref = rotationPref;
            mResolver = resolver;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Enable the rotation setting only while system auto-rotate is on.
            boolean rotationEnabled = Settings.System.getInt(
                    mResolver, Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
            mRotationPref.setEnabled(rotationEnabled);
            mRotationPref.setSummary(rotationEnabled ?
                    R.string.allow_rotation_desc : R.string.allow_rotation_blocked_desc);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_theme);

        ContentResolver contentResolver = getActivity().getContentResolver();

        // Setup allow rotation preference
        Preference rotationPref = findPreference("pref_allowRotation");
        // When the resource says rotation is allowed by default, no observer is created and
        // mRotationLockObserver stays null, which onDestroy checks.
        if (getResources().getBoolean(R.bool.allow_rotation)) {
            // If the device supports rotation by default, keep it always enabled
            // and remove the preference.
            getPreferenceScreen().removePreference(rotationPref);
        } else {
            //内容观察者实例化 ，加入 观察ACCELEROMETER_ROTATION  系统变量是否改动;
            mRotationLockObserver =
                    new SystemDisplayRotationLockObserver(rotationPref, contentResolver);
            // Register a content observer to listen for system setting changes while
            // this UI is active.
            contentResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, mRotationLockObserver);
            // Initialize the UI once
            mRotationLockObserver.onChange(true);
            rotationPref.setDefaultValue(Utilities.getAllowRotationDefaultValue(getActivity()));
        }

        // Icon theme
        pref_icon_theme = (CustomPreference) findPreference("pref_icon_theme");
        if (pref_icon_theme != null) {
            // CustomPreference runs this callback after its view is bound, so setWidgetLayout
            // below finds the widget frame and can place the icon in it.
            pref_icon_theme.setOnPreferenceVisibleListener(new CustomPreference.OnPreferenceVisibleListener() {
                @Override
                public boolean onPreferenceVisible() {
                    ImageView imageView = new ImageView(mContext);
                    String themePackage = NetUtils.getIconThemePackage(mContext);
                    try {
                        // Built-in theme packages get the launcher's own home icon instead of
                        // being looked up as installed apps.
                        if (TextUtils.equals(themePackage, "com.oro.launcher.o")
                                || TextUtils.equals(themePackage, "com.oro.launcher.o.round")
                                || TextUtils.equals(themePackage, "com.oro.launcher.o.teardrop")
                                || TextUtils.equals(themePackage, "com.oro.launcher.o.s8")
                                || TextUtils.equals(themePackage, "com.oro.launcher.o.s8_no_unity")
                                || TextUtils.equals(themePackage, "com.oro.launcher.o.ios")
                                || TextUtils.equals(themePackage, "com.oro.launcher.o.square")
                                || TextUtils.equals(themePackage, "com.oro.launcher.Native")
                                || TextUtils.equals(themePackage, "com.oro.launcher.color_theme")
                                ) {
                            imageView.setImageResource(R.mipmap.ic_launcher_home);
                        } else {
                            imageView.setImageDrawable(mContext.getPackageManager().getApplicationIcon(themePackage));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    pref_icon_theme.setWidgetLayout(imageView);
                    return true;
                }
            });
            pref_icon_theme.setSummary(NetUtils.getThemeSummary());

            pref_icon_theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Marks that the store was opened from here, so the next onResume reloads the
                    // theme summary that may have changed.
                    isWaitForResume = true;
                    KKStoreTabHostActivity.open(mContext, null, false);
                    // Returning false leaves the click unhandled, so default preference click
                    // handling still runs.
                    return false;
                }
            });
        }

        pref_icon_packs = findPreference("pref_icon_packs");
        if (pref_icon_packs != null) {
            pref_icon_packs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Same store as the icon theme entry but with the last argument true; the flag
                    // for refreshing the summary is not set here.
                    KKStoreTabHostActivity.open(mContext, null, true);
                    return false;
                }
            });
        }
        pref_icon_base_color = (ColorPickerPreference) findPreference("pref_icon_base_color");
        pref_enable_color_mode = (CheckBoxPreference) findPreference("pref_enable_color_mode");
        pref_desktop_main_color = (ColorPickerPreference) findPreference("pref_desktop_main_color");
        pref_drawer_main_color = (ColorPickerPreference) findPreference("pref_drawer_main_color");
        pref_side_screen_main_color = (ColorPickerPreference) findPreference("pref_side_screen_main_color");
        // 更换图标风格
        SummaryListPreference pref_override_icon_shape = (SummaryListPreference) findPreference("pref_override_icon_shape");
        if (pref_override_icon_shape != null) {
            pref_override_icon_shape.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String themePackage = null;
                    CharSequence value = (CharSequence) newValue;
                    if (TextUtils.equals("Use system default", value)) {//系统默认
                        if (Utilities.IS_O_LAUNCHER || Utilities.IS_P_LAUNCHER) {
                            themePackage = "com.oro.launcher.o";
                        } else if (Utilities.IS_GN8_LAUNCHER || Utilities.IS_GS8_LAUNCHER) {
                            themePackage = "com.oro.launcher.o.s8";
                        } else {
                            return true;
                        }
                    } else if (TextUtils.equals("Square", value)) {//方形
                        themePackage = "com.oro.launcher.o.square";
                    } else if (TextUtils.equals("Circle", value)) {//圆形
                        themePackage = "com.oro.launcher.o.round";
                    } else if (TextUtils.equals("Squircle", value)) {//圆角矩形
                        themePackage = "com.oro.launcher.o.s8";
                    } else if (TextUtils.equals("Teardrop", value)) {//水滴
                        themePackage = "com.oro.launcher.o.teardrop";
                    } else {
                        return true;
                    }
                    NetUtils.setIconThemePackage(themePackage);
                    return true;
                }
            });
        }
        final Activity activity = getActivity();
        // A host that is not a SettingsActivity is treated as charged, so the paid-feature handler
        // is attached only inside SettingsActivity when it reports no charge.
        boolean isCharge = activity instanceof SettingsActivity ? ((SettingsActivity) activity).isCharge() : true;
        if (!isCharge) {
            SettingsActivity.setupPrimePreferenceClick(activity, pref_enable_color_mode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer exists only when it was registered in onCreate; clearing the field
        // afterwards stops a second unregister.
        if (mRotationLockObserver != null) {
            getActivity().getContentResolver().
                    unregisterContentObserver(mRotationLockObserver);
            mRotationLockObserver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so the summary is reloaded only once per visit to the store,
        // not on every resume.
        if (isWaitForResume) {
            isWaitForResume = false;
            if (pref_icon_theme != null) {
                pref_icon_theme.setSummary(NetUtils.getThemeSummary());
            }
        }
    }
}
