package com.torrovex.launcher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.tencent.mmkv.MMKV;

public final class Utilities {

    /** The launcher's own settings store. */
    public static SharedPreferences getPrefs() {
        return MMKV.defaultMMKV();
    }

    /** Colours the activity's status bar. */
    public static void setStatusColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
