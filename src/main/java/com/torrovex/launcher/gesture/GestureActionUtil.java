package com.torrovex.launcher.gesture;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.text.TextUtils;

import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import com.welrovan.oreo.R;

/** The action picker of a gesture row. An app gesture is stored as "package;class;label". */
public final class GestureActionUtil {

    public static final int ACTION_OPEN_APP = 7;

    /**
     * Lists the actions of pref_gesture_action_entries. A pick is stored as the row's action and
     * shown as its summary; "open app" first lets the user choose the app.
     */
    public static void showGestureActionSelectDialog(final Activity activity, final Preference pref) {
        final String[] items = activity.getResources().getStringArray(R.array.pref_gesture_action_entries);
        new AlertDialog.Builder(activity)
                .setTitle(pref.getTitle())
                .setSingleChoiceItems(items, SettingData.getGestureAction(pref.getKey()), (dialog, which) -> {
                    dialog.dismiss();
                    if (which == ACTION_OPEN_APP) {
                        AppChooserActivity.showAppChooserActivity(activity, pref.getKey());
                        return;
                    }
                    LauncherPrefs.putInt(pref.getKey(), which);
                    pref.setSummary(items[which]);
                })
                .show();
    }

    /** Splits a stored app gesture into package, class and label; null when none is stored. */
    public static String[] initStringData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return data.split(";", 3);
    }
}
