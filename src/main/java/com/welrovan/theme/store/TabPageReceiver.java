package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Themes changed: My themes reloads its pages when it is next shown. */
class TabPageReceiver extends BroadcastReceiver {
    private final MineTabActivity activity;
    TabPageReceiver(MineTabActivity activity) { this.activity = activity; }
    public void onReceive(Context context, Intent intent) { activity.needsRefresh = true; }
}
