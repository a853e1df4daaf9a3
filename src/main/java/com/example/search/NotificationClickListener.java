package com.example.search;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

/** The notification-toolbar box stores its state under the key the search screen reads it from. */
final class NotificationClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    NotificationClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("pref_enable_notification_toolbar", ((CheckBox) view).isChecked()).apply();
    }
}
