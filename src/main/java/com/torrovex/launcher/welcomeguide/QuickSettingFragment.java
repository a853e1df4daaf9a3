/*
 * Runs one page of a quick-setup guide for launcher settings. The fragment's tag picks which
 * setting the page offers: theme, drawer color, desktop layout, dock all-apps button, drawer
 * style, icon size, or the default-launcher prompt. The tag also picks which of three layouts
 * inside one inflated view is shown. onViewCreated binds every view, reads the current setting to
 * check the matching radio, and registers click handlers. onClick updates the radios, the preview
 * image and the mStyle/mSizeF fields, then calls saveSetting, which writes the preferences at
 * once. isChange keeps the latest choice for a caller to read.
 */
package com.torrovex.launcher.welcomeguide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welrovan.oreo.R;
import com.welrovan.theme.NetUtils;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsProvider;
import com.torrovex.launcher.setting.data.SettingData;
import com.umeng.analytics.MobclickAgent;

/**
 * Is the one click listener for all nine clickable views registered in onViewCreated, so onClick
 * branches first on the view id and, for shared controls, on the fragment tag.
 */
public final class QuickSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag the fragment was added with, read in onCreateView; every switch in this class keys on
     * it, and a name outside the ones matched there makes that switch do nothing.
     */
    private String mFragmentName;
    /**
     * Host activity, assigned in the second block of onViewCreated; onClick's toasts use it along
     * with res, so they depend on that block having run.
     */
    private Context mContext;
    /**
     * Resources of the host activity, set next to mContext and used for every label and toast
     * string.
     */
    private Resources res;
    private LinearLayout llStyle;
    private LinearLayout llChoose;
    private TextView chooseStyle;
    private ImageView styleToast;
    private RelativeLayout leftSelect;
    private RelativeLayout rightSelect;
    private RadioButton leftRadio;
    private RadioButton rightRadio;
    private ImageView leftStyleShow;
    private ImageView rightStyleShow;
    /**
     * Container of the three-option picker; the drawer-style and icon-size pages both reuse its
     * rbSmall, rbNormal, rbLarge and ivIconSize, each with its own meaning.
     */
    private View quickSettingIconSizeView;
    private RadioButton rbSmall;
    private RadioButton rbNormal;
    private RadioButton rbLarge;
    private ImageView ivIconSize;
    /**
     * Fixed scales the icon-size picker stores; mSizeF is only ever assigned one of these three,
     * so saveSetting can compare it to them with == without rounding trouble.
     */
    private final float ICON_SCALE_SMALL = 0.9f;
    private final float ICON_SCALE_NORMAL = 1.0f;
    private final float ICON_SCALE_LARGE = 1.1f;
    /**
     * Icon scale selected on the icon-size page; it must be set before each saveSetting call,
     * because case 5 there writes this field rather than its argument.
     */
    private float mSizeF;

    /**
     * Views of the default-launcher page ("apply_fragment"), made visible only for that tag.
     */
    private LinearLayout llStyleDefaultLauncher;
    private LinearLayout llChooseDefaultLauncher;
    private TextView chooseStyleDefaultLauncher;
    private ImageView styleToastDefaultLauncher;
    private RelativeLayout centerSelect;
    private RadioButton aboveRadio;
    private RadioButton belowRadio;
    private ImageView centerStyleShow;
    /**
     * Records the last choice: false for a first option (left, small, vertical, above), true for a
     * second (right, normal, horizontal, below); choosing a third option in the three-way picker
     * leaves it as it was.
     */
    private boolean isChange = false;
    /**
     * Drawer style string for the drawer-style page, read from settings on display and replaced on
     * each radio tap before saveSetting writes it.
     */
    private String mStyle;

    // Saves the chosen option for the current fragment; true means the left option, false the right one
    private void saveSetting(boolean oroDefaultTheme) {
        // Maps the tag to a key; "apply_fragment" and any other name stay at -1, so no case below
        // matches and nothing is saved for them.
        int fragmentKey = -1;
        switch (mFragmentName) {
            case "theme_fragment":
                fragmentKey = 0;
                break;
            case "drawer_fragment":
                fragmentKey = 1;
                break;
            case "desktop_fragment":
                fragmentKey = 2;
                break;
            case "all_apps_fragment":
                fragmentKey = 3;
                break;
            case "drawer_style_fragment":
                fragmentKey = 4;
                break;
            case "icon_size_fragment":
                fragmentKey = 5;
                break;
        }
        switch (fragmentKey) {
            case 0:
                // Stores a theme package name; which pair of names is used depends on the
                // IS_GS8_LAUNCHER / IS_GN8_LAUNCHER flags, and case 0 of onViewCreated reads the
                // same names back to decide which radio to check.
                if (oroDefaultTheme) {
                    NetUtils.setThemePackageName(Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER
                            ? "com.oro.launcher.o.s8" : "com.oro.launcher.o");
                } else {
                    NetUtils.setThemePackageName(Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER
                            ? "com.oro.launcher.o.s8_no_unity" : "com.oro.launcher.o.round");
                }
                break;

            case 1:
                // Writes the style name and the drawer color together, so onViewCreated can
                // restore the radio from the "Dark"/"Light" name alone.
                if (oroDefaultTheme) {
                    SettingData.setDrawerBgColorStyle("Dark");
                    LauncherPrefs.putInt("ui_drawer_color", Color.parseColor("#DFffffff"));
                } else {
                    SettingData.setDrawerBgColorStyle("Light");
                    LauncherPrefs.putInt("ui_drawer_color", getResources().getColor(R.color.allapps_icon_text_dark_color));
                }
                break;
            case 2:
                // Left preset: sets the search bar background and logo values and turns off both
                // the dock background and the hotseat search.
                if (oroDefaultTheme) {
                    LauncherPrefs.putInt("ui_desktop_search_bar_background", 1);
                    LauncherPrefs.putInt("ui_desktop_search_bar_logo", 0);
                    LauncherPrefs.putBoolean("ui_dock_background_enable", false);
                    LauncherPrefs.putBoolean("pref_hotseat_search", false);
                } else {
                    // Right preset: the navigation-bar background flag is written only when the
                    // device has a navigation bar, otherwise it keeps its old value; hotseat
                    // search turns on, which is what onViewCreated reads to pick the radio.
                    LauncherPrefs.putBoolean("ui_dock_background_enable", false);
                    if (Utilities.hasNavBar(getResources())) {
                        LauncherPrefs.putBoolean("ui_dock_navigation_bar_bg_enable", true);
                    }
                    LauncherPrefs.putBoolean("pref_hotseat_search", true);
                }
                break;
            case 3:
                // The two all-apps flags are always written as opposites of each other.
                if (oroDefaultTheme) {
                    SettingData.setShowAllAppButtonSetting(true);
                    SettingData.setNoAllAppButton(false);
                } else {
                    SettingData.setShowAllAppButtonSetting(false);
                    SettingData.setNoAllAppButton(true);
                }
                break;
            // Ignores the boolean argument: the choice comes from mStyle, which the caller must
            // set first; a value other than the three known strings writes nothing.
            case 4:
                // "vertical" clears isChange, "horizontal" sets it, and "vertical_section" leaves
                // it unchanged.
                if (TextUtils.equals("vertical", mStyle)) {
                    LauncherPrefs.putString("ui_drawer_style", "vertical");
                    isChange = false;
                } else if (TextUtils.equals("horizontal", mStyle)) {
                    LauncherPrefs.putString("ui_drawer_style", "horizontal");
                    isChange = true;
                } else if (TextUtils.equals("vertical_section", mStyle)) {
                    LauncherPrefs.putString("ui_drawer_style", "vertical_section");
                }
                break;
            // Also ignores the argument and reads mSizeF, writing the same scale to both the
            // desktop and drawer keys. For example, after a tap on rb_small mSizeF is 0.9, both
            // keys get 0.9 and isChange becomes false.
            case 5:
                if (mSizeF == ICON_SCALE_SMALL) {
                    LauncherPrefs.putFloat("ui_desktop_icon_scale", mSizeF);
                    LauncherPrefs.putFloat("ui_drawer_icon_scale", mSizeF);
                    isChange = false;
                } else if (mSizeF == ICON_SCALE_NORMAL) {
                    LauncherPrefs.putFloat("ui_desktop_icon_scale", mSizeF);
                    LauncherPrefs.putFloat("ui_drawer_icon_scale", mSizeF);
                    isChange = true;
                } else if (mSizeF == ICON_SCALE_LARGE) {
                    LauncherPrefs.putFloat("ui_desktop_icon_scale", mSizeF);
                    LauncherPrefs.putFloat("ui_drawer_icon_scale", mSizeF);
                }
                break;
        }
    }

    /**
     * Gives a radio the quick_set_selector drawable as its left compound drawable, 20dp square
     * converted to pixels for this display; setCompoundDrawables uses the bounds already set on
     * the drawable, so setBounds must come first.
     */
    private void setRadioDrawable(RadioButton radioButton) {
        Drawable leftDrawable = getResources().getDrawable(R.drawable.quick_set_selector);
        leftDrawable.setBounds(0, 0, Utilities.pxFromDp(20, getResources().getDisplayMetrics()),
                Utilities.pxFromDp(20, getResources().getDisplayMetrics()));
        radioButton.setCompoundDrawables(leftDrawable, null, null, null);
    }

    /**
     * Returns the last recorded choice as described on the isChange field; which meaning applies
     * depends on the page and the option touched last.
     */
    public boolean isChange() {
        return isChange;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag is read here, before onViewCreated, so every later switch on mFragmentName can
        // rely on it.
        mFragmentName = getTag();
        return inflater.inflate(R.layout.quick_setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The setup runs in three separate try blocks; a failure in one is reported through
        // MobclickAgent and the next block still runs.
        try {
            llStyle = view.findViewById(R.id.setting_drawer_style);
            llChoose = view.findViewById(R.id.setting_drawer_style_choose);
            chooseStyle = view.findViewById(R.id.choose_style);
            styleToast = view.findViewById(R.id.style_toast);
            leftSelect = view.findViewById(R.id.left_select);
            rightSelect = view.findViewById(R.id.right_select);
            leftRadio = view.findViewById(R.id.left_radio);
            rightRadio = view.findViewById(R.id.right_radio);
            leftStyleShow = view.findViewById(R.id.left_style_show);
            rightStyleShow = view.findViewById(R.id.right_style_show);
            // Each radio in all three layouts gets the selector drawable, including radios on
            // layouts that stay hidden for this page.
            setRadioDrawable(leftRadio);
            setRadioDrawable(rightRadio);

            quickSettingIconSizeView = view.findViewById(R.id.quick_setting_icon_size);
            rbSmall = view.findViewById(R.id.rb_small);
            rbNormal = view.findViewById(R.id.rb_normal);
            rbLarge = view.findViewById(R.id.rb_large);
            ivIconSize = view.findViewById(R.id.iv_icon_size);
            setRadioDrawable(rbSmall);
            setRadioDrawable(rbNormal);
            setRadioDrawable(rbLarge);

            llStyleDefaultLauncher = view.findViewById(R.id.setting_drawer_style_default_launcher);
            llChooseDefaultLauncher = view.findViewById(R.id.setting_drawer_choose_default_launcher);
            chooseStyleDefaultLauncher = view.findViewById(R.id.choose_style_default_launcher);
            styleToastDefaultLauncher = view.findViewById(R.id.style_toast_default_launcher);
            centerSelect = view.findViewById(R.id.center_select);
            aboveRadio = view.findViewById(R.id.above_radio);
            belowRadio = view.findViewById(R.id.below_radio);
            centerStyleShow = view.findViewById(R.id.center_style_show);
            setRadioDrawable(aboveRadio);
            setRadioDrawable(belowRadio);

            // The first four pages show the two-option layout; drawer-style and icon-size keep the
            // llStyle header but swap llChoose for the three-option picker; the apply page shows
            // only the default-launcher views. Any other tag keeps the visibility from the layout.
            switch (mFragmentName) {
                case "theme_fragment":
                    llStyle.setVisibility(View.VISIBLE);
                    llChoose.setVisibility(View.VISIBLE);
                    quickSettingIconSizeView.setVisibility(View.GONE);

                    llStyleDefaultLauncher.setVisibility(View.GONE);
                    llChooseDefaultLauncher.setVisibility(View.GONE);
                    break;

                case "drawer_fragment":
                    llStyle.setVisibility(View.VISIBLE);
                    llChoose.setVisibility(View.VISIBLE);
                    quickSettingIconSizeView.setVisibility(View.GONE);

                    llStyleDefaultLauncher.setVisibility(View.GONE);
                    llChooseDefaultLauncher.setVisibility(View.GONE);
                    break;

                case "desktop_fragment":
                    llStyle.setVisibility(View.VISIBLE);
                    llChoose.setVisibility(View.VISIBLE);
                    quickSettingIconSizeView.setVisibility(View.GONE);

                    llStyleDefaultLauncher.setVisibility(View.GONE);
                    llChooseDefaultLauncher.setVisibility(View.GONE);
                    break;

                case "all_apps_fragment":
                    llStyle.setVisibility(View.VISIBLE);
                    llChoose.setVisibility(View.VISIBLE);
                    quickSettingIconSizeView.setVisibility(View.GONE);

                    llStyleDefaultLauncher.setVisibility(View.GONE);
                    llChooseDefaultLauncher.setVisibility(View.GONE);
                    break;

                case "drawer_style_fragment":
                    llStyle.setVisibility(View.VISIBLE);
                    llChoose.setVisibility(View.GONE);
                    quickSettingIconSizeView.setVisibility(View.VISIBLE);

                    llStyleDefaultLauncher.setVisibility(View.GONE);
                    llChooseDefaultLauncher.setVisibility(View.GONE);
                    break;

                case "icon_size_fragment":
                    llStyle.setVisibility(View.VISIBLE);
                    llChoose.setVisibility(View.GONE);
                    quickSettingIconSizeView.setVisibility(View.VISIBLE);

                    llStyleDefaultLauncher.setVisibility(View.GONE);
                    llChooseDefaultLauncher.setVisibility(View.GONE);
                    break;

                case "apply_fragment":
                    llStyle.setVisibility(View.GONE);
                    llChoose.setVisibility(View.GONE);
                    quickSettingIconSizeView.setVisibility(View.GONE);

                    llStyleDefaultLauncher.setVisibility(View.VISIBLE);
                    llChooseDefaultLauncher.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            MobclickAgent.reportError(getContext(), e);
        }

        try {
            // mContext and res are taken from the host activity here; onClick's toasts need both.
            mContext = getActivity();
            res = mContext.getResources();
            // Same mapping as in saveSetting, plus "apply_fragment" as key 6.
            int fragmentKey = -1;
            switch (mFragmentName) {
                case "theme_fragment":
                    fragmentKey = 0;
                    break;
                case "drawer_fragment":
                    fragmentKey = 1;
                    break;
                case "desktop_fragment":
                    fragmentKey = 2;
                    break;
                case "all_apps_fragment":
                    fragmentKey = 3;
                    break;
                case "drawer_style_fragment":
                    fragmentKey = 4;
                    break;
                case "icon_size_fragment":
                    fragmentKey = 5;
                    break;
                case "apply_fragment":
                    fragmentKey = 6;
                    break;
            }

            switch (fragmentKey) {
                case 0:
                    leftStyleShow.setImageResource(R.drawable.quick_set_theme_native);
                    rightStyleShow.setImageResource(R.drawable.quick_set_theme_round);

                    leftRadio.setText(res.getString(R.string.quick_set_theme_native));
                    rightRadio.setText(res.getString(R.string.quick_set_theme_new));
                    chooseStyle.setText(res.getString(R.string.quick_set_style_theme));

                    // Restores the theme radio from the stored package name; outside the S8
                    // builds, any name other than the two known ones falls back to the left
                    // option.
                    String currentThemePackage = NetUtils.getThemePackageName(mContext);
                    // On these builds the radio labels set above are replaced, and the right
                    // option is checked only when the package equals the "s8_no_unity" name; every
                    // other value checks the left one.
                    if (Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER) {
                        if (!TextUtils.equals("com.oro.launcher.o.s8", currentThemePackage)
                                && TextUtils.equals("com.oro.launcher.o.s8_no_unity", currentThemePackage)) {
                            leftRadio.setChecked(false);
                            rightRadio.setChecked(true);
                        } else {
                            leftRadio.setChecked(true);
                            rightRadio.setChecked(false);
                        }
                        leftRadio.setText(res.getString(R.string.android_o_s8_unity_theme));
                        rightRadio.setText(res.getString(R.string.android_o_s8_theme));
                    } else {
                        if (TextUtils.equals("com.oro.launcher.o", currentThemePackage)) {
                            leftRadio.setChecked(true);
                            rightRadio.setChecked(false);
                        } else if (TextUtils.equals("com.oro.launcher.o.round", currentThemePackage)) {
                            leftRadio.setChecked(false);
                            rightRadio.setChecked(true);
                        } else {
                            leftRadio.setChecked(true);
                            rightRadio.setChecked(false);
                        }
                    }
                    break;

                case 1:
                    leftStyleShow.setImageResource(R.drawable.quick_set_drawer_dark);
                    rightStyleShow.setImageResource(R.drawable.quick_set_drawer_light);

                    leftRadio.setText(res.getString(R.string.quick_set_drawer_dark));
                    rightRadio.setText(res.getString(R.string.quick_set_drawer_light));
                    chooseStyle.setText(res.getString(R.string.quick_set_style_drawer_color));

                    // A null or unknown style checks the left (Dark) option, the same as when
                    // nothing has been stored yet.
                    String drawerBgColorStyle = SettingData.getDrawerBgColorStyle();
                    if (drawerBgColorStyle != null && drawerBgColorStyle.equals("Dark")) {
                        leftRadio.setChecked(true);
                        rightRadio.setChecked(false);
                    } else if (drawerBgColorStyle != null && drawerBgColorStyle.equals("Light")) {
                        leftRadio.setChecked(false);
                        rightRadio.setChecked(true);
                    } else {
                        leftRadio.setChecked(true);
                        rightRadio.setChecked(false);
                    }
                    break;

                case 2:
                    leftStyleShow.setImageResource(R.drawable.quick_set_desktop_classic);
                    rightStyleShow.setImageResource(R.drawable.quick_set_desktop_pixel);

                    leftRadio.setText(res.getString(R.string.quick_set_desktop_classic));
                    rightRadio.setText(res.getString(R.string.quick_set_desktop_pixel));
                    // Unlike the other pages, this one saves as soon as it is shown: the radio
                    // matching pref_hotseat_search (default from R.bool.show_hotseat_search) is
                    // checked and saveSetting writes the whole matching preset without a tap.
                    // Example: search off gives left checked, isChange false, and search bar
                    // values 1 and 0 written.
                    if (!SettingsProvider.getBoolean(getContext(), "pref_hotseat_search", R.bool.show_hotseat_search)) {
                        leftRadio.setChecked(true);
                        rightRadio.setChecked(false);
                        isChange = false;
                        saveSetting(true);
                    } else {
                        leftRadio.setChecked(false);
                        rightRadio.setChecked(true);
                        isChange = true;
                        saveSetting(false);
                    }
                    chooseStyle.setText(res.getString(R.string.quick_set_style_desktop));
                    break;

                case 3:
                    leftStyleShow.setImageResource(R.drawable.quick_set_dock_allapps);
                    rightStyleShow.setImageResource(R.drawable.quick_set_dock_no_allapps);

                    leftRadio.setText(res.getString(R.string.quick_set_dock_allapps));
                    rightRadio.setText(res.getString(R.string.quick_set_dock_no_allapps));
                    chooseStyle.setText(res.getString(R.string.quick_set_style_dock));

                    boolean allAppsPanelButtonEnabled = SettingData.getShowAllAppButtonSetting();
                    if (allAppsPanelButtonEnabled) {
                        leftRadio.setChecked(true);
                        rightRadio.setChecked(false);
                    } else {
                        leftRadio.setChecked(false);
                        rightRadio.setChecked(true);
                    }
                    break;

                case 4:
                    // The three-option picker is reused for drawer style, with fixed English
                    // labels instead of string resources.
                    chooseStyle.setText(res.getString(R.string.quick_set_style_drawer_style));
                    rbSmall.setText("Vertical");
                    rbNormal.setText("Horizontal");
                    rbLarge.setText("Vertical+Sections");
                    String rankStyle = SettingsProvider.getString(mContext, "ui_drawer_style", R.string.default_drawer_style_orientation);
                    // mStyle takes the stored value as is; if it matches none of the three
                    // strings, no radio is checked and the preview keeps its layout image until a
                    // tap replaces mStyle.
                    mStyle = rankStyle;
                    if (TextUtils.equals("vertical", rankStyle)) {
                        isChange = false;
                        rbSmall.setChecked(true);
                        rbNormal.setChecked(false);
                        rbLarge.setChecked(false);
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_vertical));
                    } else if (TextUtils.equals("horizontal", rankStyle)) {
                        isChange = true;
                        rbSmall.setChecked(false);
                        rbNormal.setChecked(true);
                        rbLarge.setChecked(false);
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_horizontal));
                    } else if (TextUtils.equals("vertical_section", rankStyle)) {
                        rbSmall.setChecked(false);
                        rbNormal.setChecked(false);
                        rbLarge.setChecked(true);
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_classfy));
                    }
                    break;

                case 5:
                    chooseStyle.setText(res.getString(R.string.quick_set_style_icon_size));
                    rbSmall.setText(R.string.small_icon);
                    rbNormal.setText(R.string.normal_icon);
                    rbLarge.setText(R.string.large_icon);
                    // The stored scale is sorted into buckets: below 1.0 is small, exactly 1.0 is
                    // normal, above 1.0 is large. A stored 0.95 checks Small and sets mSizeF to
                    // 0.9, so a later save writes 0.9; a stored 1.2 becomes 1.1.
                    float iconSizeSetting = SettingsProvider.getFloatCustomDefault("ui_desktop_icon_scale");
                    // Preset to NORMAL so mSizeF still holds one of the three constants if no
                    // branch below matches, as with a NaN value.
                    mSizeF = ICON_SCALE_NORMAL;
                    if (iconSizeSetting < 1.0f) {
                        isChange = false;
                        rbSmall.setChecked(true);
                        rbNormal.setChecked(false);
                        rbLarge.setChecked(false);
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_small));
                        mSizeF = ICON_SCALE_SMALL;
                    } else if (iconSizeSetting == 1.0f) {
                        isChange = true;
                        rbSmall.setChecked(false);
                        rbNormal.setChecked(true);
                        rbLarge.setChecked(false);
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_meduim));
                        mSizeF = ICON_SCALE_NORMAL;
                    } else if (iconSizeSetting > 1.0f) {
                        rbSmall.setChecked(false);
                        rbNormal.setChecked(false);
                        rbLarge.setChecked(true);
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_big));
                        mSizeF = ICON_SCALE_LARGE;
                    }
                    break;

                case 6:
                    // Nothing is read from settings here: the "later" option is always checked
                    // first and isChange starts as true.
                    centerStyleShow.setImageResource(R.drawable.quick_set_default_launcher);

                    aboveRadio.setText(res.getString(R.string.quick_set_default_launcher));
                    belowRadio.setText(res.getString(R.string.quick_set_default_launcher_later));
                    chooseStyleDefaultLauncher.setText(res.getString(R.string.quick_set_style_default_launcher));
                    isChange = true;
                    aboveRadio.setChecked(false);
                    belowRadio.setChecked(true);
                    break;
            }
        } catch (Exception e) {
            MobclickAgent.reportError(getContext(), e);
        }

        try {
            // Listeners are set on the views of every layout, hidden or not; all clicks go to
            // onClick.
            styleToast.setOnClickListener(this);
            leftSelect.setOnClickListener(this);
            rightSelect.setOnClickListener(this);

            rbSmall.setOnClickListener(this);
            rbNormal.setOnClickListener(this);
            rbLarge.setOnClickListener(this);

            styleToastDefaultLauncher.setOnClickListener(this);
            aboveRadio.setOnClickListener(this);
            belowRadio.setOnClickListener(this);
        } catch (Exception e) {
            MobclickAgent.reportError(getContext(), e);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Both info buttons share one branch, which shows the short toast for the current
            // page's tag using the mContext and res set in onViewCreated.
            case R.id.style_toast:
            case R.id.style_toast_default_launcher:
                int fragmentKey = -1;
                switch (mFragmentName) {
                    case "theme_fragment":
                        fragmentKey = 0;
                        break;
                    case "drawer_fragment":
                        fragmentKey = 1;
                        break;
                    case "desktop_fragment":
                        fragmentKey = 2;
                        break;
                    case "all_apps_fragment":
                        fragmentKey = 3;
                        break;
                    case "drawer_style_fragment":
                        fragmentKey = 4;
                        break;
                    case "icon_size_fragment":
                        fragmentKey = 5;
                        break;
                    case "apply_fragment":
                        fragmentKey = 6;
                        break;
                }
                // A tag outside the seven names leaves the key at -1, so no toast is shown.
                switch (fragmentKey) {
                    case 0:
                        Toast.makeText(mContext, res.getString(R.string.quick_set_theme_toast), Toast.LENGTH_SHORT).show();
                        break;

                    case 1:
                        Toast.makeText(mContext, res.getString(R.string.quick_set_drawer_toast), Toast.LENGTH_SHORT).show();
                        break;

                    case 2:
                        Toast.makeText(mContext, res.getString(R.string.quick_set_desktop_toast), Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        Toast.makeText(mContext, res.getString(R.string.quick_set_dock_toast), Toast.LENGTH_SHORT).show();
                        break;

                    case 4:
                        Toast.makeText(mContext, res.getString(R.string.quick_set_drawer_style_toast), Toast.LENGTH_SHORT).show();
                        break;

                    case 5:
                        Toast.makeText(mContext, res.getString(R.string.quick_set_icon_size_toast), Toast.LENGTH_SHORT).show();
                        break;

                    case 6:
                        Toast.makeText(mContext, res.getString(R.string.quick_set_default_launcher_toast), Toast.LENGTH_SHORT).show();
                        break;
                }
                break;

            // Taps land on the row containers rather than the radios, so the other radio is
            // unchecked here so that only one is shown checked. saveSetting runs before isChange
            // is set, so the false here overrides any value saveSetting set.
            case R.id.left_select:
                if (rightRadio.isChecked()) {
                    rightRadio.setChecked(false);
                }
                leftRadio.setChecked(true);
                saveSetting(true);
                isChange = false;
                break;

            // Mirror of the left row: the right option is saved with false and isChange becomes
            // true.
            case R.id.right_select:
                if (leftRadio.isChecked()) {
                    leftRadio.setChecked(false);
                }
                rightRadio.setChecked(true);
                saveSetting(false);
                isChange = true;
                break;

            // The tag-specific field (mStyle or mSizeF) and the preview image are updated before
            // saveSetting, which reads that field; the false argument has no effect in cases 4 and
            // 5.
            case R.id.rb_large:
                if (rbSmall.isChecked()) {
                    rbSmall.setChecked(false);
                }
                if (rbNormal.isChecked()) {
                    rbNormal.setChecked(false);
                }
                rbLarge.setChecked(true);
                // The tag gives the tap its meaning: on the drawer-style page it selects
                // "vertical_section", on the icon-size page the 1.1 scale.
                switch (mFragmentName) {
                    case "drawer_style_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_classfy));
                        mStyle = "vertical_section";
                        break;
                    case "icon_size_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_big));
                        mSizeF = ICON_SCALE_LARGE;
                        break;
                }
                saveSetting(false);
                break;

            case R.id.rb_normal:
                if (rbSmall.isChecked()) {
                    rbSmall.setChecked(false);
                }
                if (rbLarge.isChecked()) {
                    rbLarge.setChecked(false);
                }
                rbNormal.setChecked(true);
                // On the drawer-style page the middle option means "horizontal", which makes
                // saveSetting set isChange; on the icon-size page it means the 1.0 scale.
                switch (mFragmentName) {
                    case "drawer_style_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_horizontal));
                        mStyle = "horizontal";
                        break;
                    case "icon_size_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_meduim));
                        mSizeF = ICON_SCALE_NORMAL;
                        break;
                }
                saveSetting(false);
                break;

            case R.id.rb_small:
                if (rbNormal.isChecked()) {
                    rbNormal.setChecked(false);
                }
                if (rbLarge.isChecked()) {
                    rbLarge.setChecked(false);
                }
                rbSmall.setChecked(true);
                // The first option maps to "vertical" or the 0.9 scale, and either one clears
                // isChange inside saveSetting.
                switch (mFragmentName) {
                    case "drawer_style_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_vertical));
                        mStyle = "vertical";
                        break;
                    case "icon_size_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_small));
                        mSizeF = ICON_SCALE_SMALL;
                        break;
                }
                saveSetting(false);
                break;

            // The default-launcher choice is not saved here; only isChange records it (false for
            // above), for a caller to read through isChange().
            case R.id.above_radio:
                if (belowRadio.isChecked()) {
                    belowRadio.setChecked(false);
                }
                aboveRadio.setChecked(true);
                isChange = false;
                break;

            // Choosing "later" sets isChange to true, the same value the page starts with.
            case R.id.below_radio:
                if (aboveRadio.isChecked()) {
                    aboveRadio.setChecked(false);
                }
                belowRadio.setChecked(true);
                isChange = true;
                break;
        }
    }
}
