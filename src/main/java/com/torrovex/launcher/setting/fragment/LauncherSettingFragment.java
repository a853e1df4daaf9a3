/*
 * Builds the launcher's top-level settings page from a preference XML and wires a click handler to
 * each entry it finds: choosing the default home screen, a pattern-guarded security and privacy
 * page, a star-rating dialog, the badge-apps and sidebar screens, and an upgrade entry. The
 * default-launcher entry is kept in step with the package manager's current home activity through
 * one flag shared by onResume, the dialog's dismiss listener and setDefaultLauncherSummary. The
 * prime status, read once in onCreate, decides the security entry's layout and whether the upgrade
 * entry stays on the page. Security setup runs pattern creation with request code 1102, which
 * onActivityResult matches to open the security page.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.feedback.FeedbackTheme;
import com.example.feedback_client.MainActivity;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.ad.billing.PrimeUtils;
import com.torrovex.launcher.appbadge.DefaultBadgeAppsActivity;
import com.torrovex.launcher.dialog.MaterialDialog;
import com.torrovex.launcher.locker.ChooseLockPattern;
import com.torrovex.launcher.locker.UnlockPatternActivity;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.torrovex.launcher.util.AppUtil;
import com.torrovex.launcher.view.RatingBar;

/**
 * Uses the inherited mContext for package manager lookups and getPreferenceScreen for removing
 * entries that do not apply.
 */
public final class LauncherSettingFragment extends SettingPreFragment {

    /**
     * Kept after lookup so later refreshes can set its summary; it is null when the XML has no
     * entry with this key, and every use checks for that.
     */
    private Preference pref_set_default_launcher;

    /**
     * Resolves the activity the system would open for the home intent and hides the
     * default-launcher entry once that activity's display title matches this app's name, since
     * there is nothing left to set.
     */
    private void removeDefaultLauncherSettingIfNeed() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo ri = mContext.getPackageManager().resolveActivity(intent, 0);
        String currentPkg = ri.activityInfo.applicationInfo.packageName;
        String currentActivityName = ri.activityInfo.applicationInfo.className;
        String defaultLauncherTitle =
                SettingsActivity.getDefaultLauncherTitle(mContext, currentPkg,
                        currentActivityName, ri.activityInfo.packageName, ri.activityInfo.name);
        // Only an exact title match removes the entry; any other home screen, including none
        // chosen, leaves it in place so the user can still pick this app.
        if (TextUtils.equals(defaultLauncherTitle, getResources().getString(R.string.app_name))) {
            if (pref_set_default_launcher != null) {
                getPreferenceScreen().removePreference(pref_set_default_launcher);
            }
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.launcher_setting);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 1102 is the request code showNoticesPrefDialog passes to ChooseLockPattern, so a
            // successful pattern setup moves straight on to the security and privacy page.
            if (requestCode == 1102) {
                CommonSecurityAndPrivacyPrefActivity.startPrefActivity(getActivity());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_headers);

        // Taken from the hosting SettingsActivity when there is one, otherwise from
        // AppUtil.isPrimeUser; the value is read once here and not refreshed later.
        boolean isCharge = false;
        final Activity activity = getActivity();
        if (activity != null && activity instanceof SettingsActivity) {
            isCharge = ((SettingsActivity) activity).isCharge();
        } else {
            isCharge = AppUtil.isPrimeUser(mContext);
        }
        pref_set_default_launcher = findPreference("pref_set_default_launcher");
        // Runs before the listener is attached, so an entry that is removed here never gets one,
        // although the field keeps the reference.
        removeDefaultLauncherSettingIfNeed();
        if (pref_set_default_launcher != null) {
            pref_set_default_launcher.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {

                            // Captured so the dialogs and the toast created later in this click
                            // all use the activity that was current when the entry was tapped.
                            final Activity activity = getActivity();
                            AlertDialog.Builder zuiDialog =
                                    new AlertDialog.Builder(activity);
                            zuiDialog.setTitle(R.string.pref_set_default_launcher_title);
                            String brand = Build.BRAND;
                            // The generic message is the default; three device brands get their
                            // own instruction text in its place.
                            int msg = R.string.pref_set_default_launcher_dialog_on_msg;
                            if (brand.equals("Xiaomi")) {
                                msg = R.string.pref_set_default_launcher_dialog_on_xiaomi_msg;
                            } else if (brand.equals("Meizu")) {
                                msg = R.string.pref_set_default_launcher_dialog_on_meizu_msg;
                            } else if (brand.equals("HONOR")) {
                                msg = R.string.pref_set_default_launcher_dialog_on_honor_msg;
                            }
                            zuiDialog.setMessage(msg);
                            zuiDialog.setPositiveButton(
                                    R.string.pref_set_default_launcher_title,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // On one brand the system call is not attempted at
                                            // all; the user only sees a toast and the dialog
                                            // closes.
                                            if (Build.BRAND.equalsIgnoreCase("oppo")) {
                                                Toast.makeText(activity, getResources().getString(R.string.oppo_set_default_launcher_toast),
                                                        Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            try {
                                                SettingsActivity.makeDefaultLauncherPre(getActivity());
                                                // Clearing the flag makes the dismiss listener,
                                                // which runs after this button closes the dialog,
                                                // skip the immediate refresh and re-arm the flag, so
                                                // the summary is recomputed on the next onResume
                                                // instead.
                                                isUpdataDefaultLauncherSummarry = false;
                                            } catch (Exception e) {
                                                // Only one brand gets an explanatory dialog when the
                                                // call throws; on every other brand the exception is
                                                // dropped and nothing is shown.
                                                if (Build.BRAND.equalsIgnoreCase("vivo")) {
                                                    AlertDialog.Builder vivoBuilder =  new AlertDialog.Builder(activity);
                                                    vivoBuilder.setTitle(R.string.vivo_set_default_launcher_title);
                                                    vivoBuilder.setMessage(R.string.vivo_set_default_launcher_content);
                                                    vivoBuilder.setPositiveButton(R.string.vivo_set_default_launcher_button,
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                    vivoBuilder.show();
                                                }
                                            }
                                        }
                                    });
                            zuiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Cancelling the dialog leaves the flag true, so the summary
                                    // refreshes here at once; either way the flag ends up true for
                                    // the following onResume.
                                    if (isUpdataDefaultLauncherSummarry) {
                                        setDefaultLauncherSummary();
                                    }
                                    isUpdataDefaultLauncherSummarry = true;
                                }
                            });
                            zuiDialog.show();
                            // Returning false leaves the click unconsumed, so the preference's
                            // default handling still runs.
                            return false;
                        }
                    });
        }


        Preference pref_common_security = findPreference("pref_common_security_and_privacy");
        if (pref_common_security != null) {
            // Users without prime status see the alternate layout for this entry; prime users keep
            // the layout from the XML.
            if (!isCharge) {
                pref_common_security.setLayoutResource(R.layout.preference_header_with_divider_pro);
            }
            pref_common_security.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (getActivity() == null) return false;
                    // When PrimeUtils.startPrimeActivity returns true, the click stops here and no
                    // lock screen is opened.
                    if (PrimeUtils.startPrimeActivity(activity)) return false;
                    String changePsd = SettingData.getCommonChangeUnlockPattern();
                    // A stored pattern means the user must first unlock with it, with this
                    // fragment passed as the caller; with no pattern, the notice dialog leads to
                    // creating one.
                    if (changePsd != null && !changePsd.isEmpty()) {
                        UnlockPatternActivity.startUnlockActivity(getActivity(), LauncherSettingFragment.this);
                    } else {
                        showNoticesPrefDialog(getActivity());
                    }
                    return false;
                }
            });
        }

        Preference pref_rate = findPreference("pref_rate");
        if(pref_rate != null){
            pref_rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final Dialog dialog = new Dialog(getContext(), R.style.rate_dialog);
                    // Zero decor padding plus MATCH_PARENT in both directions makes the rating
                    // dialog fill the whole window.
                    dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.rate_dialog, null);
                    final RelativeLayout rateBg = view.findViewById(R.id.rate_bg);
                    final ImageView ivHand = view.findViewById(R.id.rate_iv_hand);
                    final TextView rate = view.findViewById(R.id.rate_dialog_btn);
                    final TextView tip = view.findViewById(R.id.rate_dialog_text);
                    // The five-star tip has the app name formatted into it and is kept in tipTxt
                    // so it can be restored when the rating goes back to five.
                    final String tipTxt = String.format(getResources().getString(R.string.rate_five_star), getResources().getString(R.string.app_name));
                    tip.setText(tipTxt);

                    final RatingBar ratingBar = view.findViewById(R.id.rate_star);
                    ratingBar.setClickable(true);
                    // The bar starts at five stars, so the dialog opens on the five-star text and
                    // button label.
                    ratingBar.setStar(5.0f);
                    ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                        @Override
                        public void onRatingChange(float RatingCount) {
                            // Any rating of four or below switches to the low-rating tip and
                            // button label.
                            if(RatingCount <= 4){
                                tip.setText(getResources().getString(R.string.rate_four_star));
                                rate.setText(getResources().getString(R.string.rate_four_btn));
                            }else{
                                tip.setText(tipTxt);
                                rate.setText(getResources().getString(R.string.rate_dialog_button_text));
                            }
                            int width = ratingBar.getStarWidth();
                            int padding = ratingBar.getStarPadding();
                            // The hand moves left by one star slot for each star below five: at
                            // three stars the offset is 5 - 3 = 2, so translationX becomes -2 *
                            // (width + padding); at five stars it is 0.
                            int ivhandWidth = 5 - (int)RatingCount;
                            ivHand.setTranslationX(-ivhandWidth * (width + padding));
                            // Only the whole numbers one to five choose a background; any other
                            // value keeps the previous one.
                            if(RatingCount == 1){
                                rateBg.setBackground(getResources().getDrawable(R.drawable.rate_bg01));
                            }else if(RatingCount == 2){
                                rateBg.setBackground(getResources().getDrawable(R.drawable.rate_bg02));
                            }else if(RatingCount == 3){
                                rateBg.setBackground(getResources().getDrawable(R.drawable.rate_bg03));
                            }else if(RatingCount == 4){
                                rateBg.setBackground(getResources().getDrawable(R.drawable.rate_bg04));
                            }else if(RatingCount == 5){
                                rateBg.setBackground(getResources().getDrawable(R.drawable.rate_bg05));
                            }
                        }
                    });
                    rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The star count is read when the button is pressed, so the choice
                            // follows the bar's current state rather than the last change event.
                            if(ratingBar.getStarStep() <= 4){
                                // Low ratings open the feedback screen instead of the store
                                Context context = getContext();
                                int color = getResources().getColor(R.color.colorPrimary);
                                try {
                                    // The package info for this app is fetched twice, once for the
                                    // version name and once for the version code, which is sent as
                                    // a string.
                                    String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                                    String versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                                    Intent intent = new Intent("feedback.intent.openactivity");
                                    intent.setClass(context, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("product_name", "com.welrovan.oreo");
                                    intent.putExtra("product_version", versionName);
                                    intent.putExtra("product_version_code", versionCode);
                                    intent.putExtra("status_bar_color", color);
                                    context.startActivity(intent);
                                    // The theme color is assigned after startActivity and matches
                                    // the status_bar_color extra sent with the intent.
                                    FeedbackTheme.primaryColor = color;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else{
                                // Five stars goes to AboutPreFragment.rate instead of the feedback
                                // screen.
                                AboutPreFragment.rate(getActivity());
                            }

                        }
                    });
                    dialog.setContentView(view);
                    // Back or an outside tap can close the rating dialog; the rate button itself
                    // never dismisses it here.
                    dialog.setCancelable(true);
                    dialog.show();
                    return false;
                }
            });
        }

        Preference pref_counter = findPreference("counter");
        if (pref_counter != null) {
            pref_counter.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Opens the badge-apps screen; like the other entries, returning false
                            // leaves the click unconsumed.
                            DefaultBadgeAppsActivity.startActivity(getActivity());
                            return false;
                        }
                    });
        }
        Preference pref_sidebar = findPreference("side_bar");
        if (pref_sidebar != null) {
            pref_sidebar.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            SiderBarConfigActivity.start(getActivity());
                            return false;
                        }
                    });
        }

        Preference pref_prime = findPreference("pref_prime");
        if(pref_prime != null){
            // Prime users lose the upgrade entry entirely; everyone else gets a handler on it.
            if(isCharge){
                getPreferenceScreen().removePreference(pref_prime);
            }else{
                pref_prime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if(getActivity() == null) return false;
                        getActivity();
                        // A completed purchase that is not yet reflected in isCharge only shows a
                        // toast, and returning true consumes the click.
                        if(PrimeUtils.isPurchased()){
                            Toast.makeText(getActivity(), R.string.prime_user, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        PrimeActivity.launch(getActivity());
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the badging observer only when one is set, then clears the field so a second
        // call does nothing.
        if (mIconBadgingObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mIconBadgingObserver);
            mIconBadgingObserver = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Controls whether onResume and the dialog's dismiss listener recompute the default-launcher
     * summary; setDefaultLauncherSummary clears it, the dismiss listener sets it again.
     */
    boolean isUpdataDefaultLauncherSummarry = true;

    /**
     * Resolves the current home activity and writes the app name as the summary, adding the
     * not-set suffix unless that activity's title is exactly the app name.
     */
    void setDefaultLauncherSummary() {
        if (pref_set_default_launcher == null) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo ri = mContext.getPackageManager().resolveActivity(intent, 0);
        String defaultLauncherTitle = null;
        // With no activityInfo the title stays null, which never equals the app name, so the
        // summary shows the not-set suffix.
        if (ri.activityInfo != null) {
            // Package "android" is taken to mean no default home screen is chosen, so the title
            // becomes the none-selected string instead of a lookup.
            if (ri.activityInfo.packageName.equals("android")) {
                defaultLauncherTitle = getString(R.string.more_no_default_selected);
            } else {
                String currentPkg =
                        ri.activityInfo.applicationInfo.packageName;
                String currentActivityName =
                        ri.activityInfo.applicationInfo.className;
                defaultLauncherTitle = SettingsActivity.getDefaultLauncherTitle(mContext, currentPkg,
                        currentActivityName, ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        String multiSimLauncherTitle = getResources().getString(R.string.app_name);
        // For example, with app name "A" and any other home screen, the summary reads "A" followed
        // by the not-set string; only a match leaves plain "A".
        if (!TextUtils.equals(multiSimLauncherTitle, defaultLauncherTitle)) {
            multiSimLauncherTitle = multiSimLauncherTitle + getResources().getString(R.string.not_set_as_default_launcher);
        }
        pref_set_default_launcher.setSummary(multiSimLauncherTitle);
        // Clearing the flag stops later onResume calls from redoing the lookup until the
        // default-launcher dialog is dismissed again.
        isUpdataDefaultLauncherSummarry = false;
    }

    /**
     * Unregistered and cleared in onDestroy whenever it is non-null.
     */
    private IconBadgingObserver mIconBadgingObserver;

    /**
     * Watches the system badging setting and rewrites mBadgingPref's summary to the on or off text
     * whenever it changes.
     */
    private static final class IconBadgingObserver extends ContentObserver {

        private Preference mBadgingPref;
        private ContentResolver mResolver;

        protected IconBadgingObserver(){
            // A null handler is passed to ContentObserver, so no handler is tied to this observer.
            super(null);
        }

        /**
         * Updates the badging preference summary when the setting changes.
         */
        @Override
        public void onChange(boolean selfChange) {
            // An unset value falls back to 1, so badging counts as enabled unless the setting
            // holds some other number.
            boolean badgingEnabled = Settings.Secure.getInt(mResolver, "notification_badging", 1) == 1;
            mBadgingPref.setSummary(badgingEnabled
                    ? R.string.icon_badging_desc_on : R.string.icon_badging_desc_off);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh and the possible removal of the entry happen together, so returning after
        // choosing this app as home both updates and hides the entry.
        if (isUpdataDefaultLauncherSummarry) {
            setDefaultLauncherSummary();
            removeDefaultLauncherSettingIfNeed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lv = view.findViewById(android.R.id.list);
        // The transparent color removes the visible divider lines between the list rows.
        lv.setDivider(new ColorDrawable(0x00000000));
    }

    /**
     * Static and context-based, so any caller can start pattern setup; confirm opens
     * ChooseLockPattern with request code 1102 and then closes the dialog.
     */
    public static void showNoticesPrefDialog(final Context context) {
        final MaterialDialog dialog = new MaterialDialog(context);
        // switchTag is always PSD_CHANGE here, so the check in the confirm handler always passes.
        final int switchTag = PSD_CHANGE;
        dialog
                .setTitle(R.string.notice_title)
                .setMessage(R.string.dialog_security_and_privacy_message)
                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PSD_CHANGE == switchTag) {
                            ChooseLockPattern.startChooseLockActivity(
                                    context, 1102);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Local tag value; it is only compared against switchTag and is never sent to another screen.
     */
    private static final int PSD_CHANGE = 101;
}
