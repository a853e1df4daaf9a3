package com.torrovex.launcher.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * A settings page. The host puts the page title under ":android:show_fragment_title" when it opens
 * the page from a preference row.
 */
public class SettingPreFragment extends PreferenceFragment {

    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    public String getTitle() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(":android:show_fragment_title");
    }
}
