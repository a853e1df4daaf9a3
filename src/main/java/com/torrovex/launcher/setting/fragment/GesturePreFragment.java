/*
 * Shows the gesture settings screen, where each gesture preference opens an action chooser and
 * displays its assigned action as the summary. Click listeners for up to nine gestures all route
 * to GestureActionUtil.showGestureActionSelectDialog with the clicked preference. Summaries are
 * rebuilt from SettingData in onCreate and again in onResume, so choices saved elsewhere appear
 * when the screen returns. setGestureSummary turns a stored action number into text: an app name
 * for the open-app action, a shortcut name for action 8, or an entry of the action label array
 * otherwise. When the hosting SettingsActivity reports isCharge() as false, seven gestures, all
 * but the two swipes, are passed to setupPrimePreferenceClick.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.welrovan.oreo.R;
import com.torrovex.launcher.gesture.AppChooserActivity;
import com.torrovex.launcher.gesture.GestureActionUtil;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;

import java.net.URISyntaxException;

/**
 * Holds one field per gesture so that summaries can be refreshed after the initial lookup.
 */
public class GesturePreFragment extends SettingPreFragment {

    private Preference pref_gesture_swipe_down;
    private Preference pref_gesture_swipe_up;
    private Preference pref_gesture_pinch_in;
    private Preference pref_gesture_pinch_out;
    private Preference pref_gesture_desktop_double_tap;
    private Preference pref_gesture_two_fingers_up;
    private Preference pref_gesture_two_fingers_down;
    private Preference pref_gesture_two_fingers_rotate_ccw;
    private Preference pref_gesture_two_fingers_rotate_cw;

    /**
     * Loads the action labels once and refreshes each gesture found on the screen; preferences
     * missing from the XML stay null and are skipped.
     */
    private void setAllGestureSummary(){
        String[] items = getResources().getStringArray(R.array.pref_gesture_action_entries);
        if (pref_gesture_swipe_down!=null) {
            int action = SettingData.getGestureSwipeDown();
            try {
                // The key passed is the preference key plus "_string"; it is used to look up the
                // stored app entry for the open-app action.
                setGestureSummary(getActivity(), action, "pref_gesture_swipe_down_string", pref_gesture_swipe_down, items);
            }catch (Exception e){
                // Any exception, such as an action number past the end of the label array, leads
                // to a retry with action 0, so the summary falls back to the first label.
                setGestureSummary(getActivity(), 0, "pref_gesture_swipe_down_string", pref_gesture_swipe_down, items);
            }
        }
        if (pref_gesture_swipe_up!=null) {
            int action = SettingData.getGestureSwipeUp();

            try {
                setGestureSummary(getActivity(), action, "pref_gesture_swipe_up_string", pref_gesture_swipe_up, items);
            }catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_swipe_up_string", pref_gesture_swipe_up, items);
            }
        }
        if (pref_gesture_pinch_in!=null) {
            int action = SettingData.getGesturePinchIn();
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_pinch_in_string", pref_gesture_pinch_in, items);
            }catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_pinch_in_string", pref_gesture_pinch_in, items);
            }
        }
        if (pref_gesture_pinch_out!=null) {
            int action = SettingData.getGesturePinchOut();
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_pinch_out_string", pref_gesture_pinch_out, items);
            }catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_pinch_out_string", pref_gesture_pinch_out, items);
            }
        }
        if (pref_gesture_desktop_double_tap!=null) {
            int action = SettingData.getGestureDesktopDoubleTap();
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, items);
            }catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, items);
            }
        }

        if (pref_gesture_two_fingers_up!=null) {
            int action = SettingData.getGestureTwoFingersUp();
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, items);
            }catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, items);
            }
        }

        if (pref_gesture_two_fingers_down!=null) {
            int action = SettingData.getGestureTwoFingersDown();
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, items);
            }catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, items);
            }
        }

        if (pref_gesture_two_fingers_rotate_ccw!=null) {
            int action = SettingData.getGestureTwoFingersRotateCCW();
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, items);
            }catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, items);
            }
        }

        if (pref_gesture_two_fingers_rotate_cw!=null) {
            int action = SettingData.getGestureTwoFingersRotateCW();
            try {
                setGestureSummary(getActivity(), action, "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, items);
            }catch (Exception e){
                setGestureSummary(getActivity(), 0, "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, items);
            }
        }
    }



    /**
     * Hidden packages are stored as one semicolon-separated string, and splitting it gives the
     * list the chosen app is checked against.
     */
    private static void setGestureSummary(Context context,int action, String key, Preference pref, String[] items){
        String[] hideArr = SettingData.getHideAppsPkg().split(";");
        //open app
        if (action == GestureActionUtil.ACTION_OPEN_APP){
            // The returned array is read by position: index 0 is compared with the hidden
            // packages, and index 2 becomes the summary.
            String[] pkgName = GestureActionUtil.initStringData(SettingData.getGestureAppsPkg(key));

            if (pkgName != null) {
                try {
                    for (int i = 0; i < hideArr.length; i++) {
                        // An app that is now hidden is shown with the first label instead of its
                        // name.
                        if (TextUtils.equals(hideArr[i], pkgName[0])) {
                           pref.setSummary(items[0]);
                            return;
                        }
                    }
                    // If the array has fewer than three entries, the exception is swallowed and
                    // the summary keeps its previous text.
                    pref.setSummary(pkgName[2]);
                } catch (Exception ignored) {
                }
            }
        }else if(action == 8){
            // Action 8 looks up a stored intent URI by the plain preference key, not the "_string"
            // key used for apps.
            String intent = SettingData.getShortcutIntent(context,pref.getKey());
            String shortcutName;
            try {
               Intent shortcutIntent =  Intent.parseUri(intent, 0);
                 // The display name comes from the intent extra "shortcut_extra_name"; when that
                 // extra is absent or the URI cannot be parsed, items[8] is used instead.
                 shortcutName =shortcutIntent.getStringExtra("shortcut_extra_name");
                 if(shortcutName == null ){
                     shortcutName =items[action];
                 }
            } catch (URISyntaxException e) {
                shortcutName =items[action];
            }

            pref.setSummary(shortcutName);
        } else {
           // Any other action indexes the label array directly; a negative or too large value
           // throws, and the caller then retries with 0.
           pref.setSummary(items[action]);
        }
    }

    /**
     * Static entry point that opens AppChooserActivity for one gesture, identified by the
     * preference's key.
     */
    public static void showAppChooserAcivity(Activity activity,Preference pref){
        AppChooserActivity.showAppChooserActivity(activity,pref.getKey());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Inflating first is required, because every findPreference below depends on it.
        addPreferencesFromResource(R.xml.preference_gesture);

        pref_gesture_swipe_down = findPreference("pref_gesture_swipe_down");
        if (pref_gesture_swipe_down != null)
            pref_gesture_swipe_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                // Returning true marks the click as handled once the action dialog has been shown.
                @Override
                public boolean onPreferenceClick(Preference preference) { GestureActionUtil.showGestureActionSelectDialog(getActivity(), preference);  return true;
                }
            });

        pref_gesture_swipe_up = findPreference("pref_gesture_swipe_up");
        if (pref_gesture_swipe_up != null)
            pref_gesture_swipe_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) { GestureActionUtil.showGestureActionSelectDialog(getActivity(), preference);  return true;
                }
            });

        pref_gesture_pinch_in = findPreference("pref_gesture_pinch_in");
        if (pref_gesture_pinch_in != null)
            pref_gesture_pinch_in.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    GestureActionUtil.showGestureActionSelectDialog(getActivity(), preference); return true;
                }
            });

        pref_gesture_pinch_out = findPreference("pref_gesture_pinch_out");
        if (pref_gesture_pinch_out != null)
            pref_gesture_pinch_out.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) { GestureActionUtil.showGestureActionSelectDialog(getActivity(), preference); return true;
                }
            });

        pref_gesture_desktop_double_tap = findPreference("pref_gesture_desktop_double_tap");
        if (pref_gesture_desktop_double_tap != null)
            pref_gesture_desktop_double_tap.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) { GestureActionUtil.showGestureActionSelectDialog(getActivity(), preference); return true;
                }
            });
        // two-finger gestures
        pref_gesture_two_fingers_up = findPreference("pref_gesture_two_fingers_up");
        if (pref_gesture_two_fingers_up != null)
            pref_gesture_two_fingers_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) { GestureActionUtil.showGestureActionSelectDialog(getActivity(), preference); return true;
                }
            });
        pref_gesture_two_fingers_down = findPreference("pref_gesture_two_fingers_down");
        if (pref_gesture_two_fingers_down != null)
            pref_gesture_two_fingers_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) { GestureActionUtil.showGestureActionSelectDialog(getActivity(), preference); return true;
                }
            });
        pref_gesture_two_fingers_rotate_ccw = findPreference("pref_gesture_two_fingers_rotate_ccw");
        if (pref_gesture_two_fingers_rotate_ccw != null)
            pref_gesture_two_fingers_rotate_ccw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) { GestureActionUtil.showGestureActionSelectDialog(getActivity(), preference); return true;
                }
            });

        pref_gesture_two_fingers_rotate_cw = findPreference("pref_gesture_two_fingers_rotate_cw");
        if (pref_gesture_two_fingers_rotate_cw != null)
            pref_gesture_two_fingers_rotate_cw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) { GestureActionUtil.showGestureActionSelectDialog(getActivity(), preference); return true;
                }
            });
        // Runs after all lookups so that every non-null preference gets its summary at creation.
        setAllGestureSummary();

        Activity activity = getActivity();
        // Defaults to true when the host is not a SettingsActivity, so the calls below are
        // skipped.
        boolean isCharge = true;
        if (activity instanceof SettingsActivity) {
            isCharge =  ((SettingsActivity) activity).isCharge();
        }
        if(!isCharge) {
            // Swipe down and swipe up are left out of this list.
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_in);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_out);
            SettingsActivity.setupPrimePreferenceClick(activity,  pref_gesture_desktop_double_tap);
            SettingsActivity.setupPrimePreferenceClick(activity,  pref_gesture_two_fingers_up);
            SettingsActivity.setupPrimePreferenceClick(activity,  pref_gesture_two_fingers_down);
            SettingsActivity.setupPrimePreferenceClick(activity,  pref_gesture_two_fingers_rotate_ccw);
            SettingsActivity.setupPrimePreferenceClick(activity,  pref_gesture_two_fingers_rotate_cw);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the summaries each time the fragment resumes, so an action chosen in another
        // activity, such as the app chooser, shows without recreating the screen.
        setAllGestureSummary();
    }
}
