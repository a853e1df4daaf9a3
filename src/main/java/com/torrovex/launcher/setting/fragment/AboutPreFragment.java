package com.torrovex.launcher.setting.fragment;

import android.app.Activity;

import com.torrovex.launcher.util.AppUtil;

/** The about page; its rate entry opens the app's store page. */
public class AboutPreFragment extends SettingPreFragment {

    public static void rate(Activity activity) {
        AppUtil.gotoGooglePlay(activity, activity.getPackageName());
    }
}
