package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

/** Themes or the store config changed: the store refreshes now when shown, else when next shown. */
class TabReceiver extends BroadcastReceiver {
    private final ThemeTabActivity activity;
    TabReceiver(ThemeTabActivity activity) { this.activity = activity; }
    public void onReceive(Context context, Intent intent) {
        activity.needsRefresh = true;
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            activity.latestView.refresh();
            activity.categoryView.refresh();
            activity.needsRefresh = false;
        }
    }
}
