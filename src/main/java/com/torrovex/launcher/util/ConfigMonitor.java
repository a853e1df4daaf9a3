/*
 * Watches configuration-change broadcasts and kills the current process when the font scale or
 * screen density differs from the values captured at construction. Other configuration changes are
 * ignored, and nothing is received until register is called.
 */
package com.torrovex.launcher.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Process;

public class ConfigMonitor extends BroadcastReceiver {

    private final Context mContext;
    /**
     * Captured once in the constructor and never updated, so every broadcast is compared against
     * the starting values.
     */
    private final float mFontScale;
    private final int mDensity;

    public ConfigMonitor(Context c) {
        mContext = c;
        Configuration currentConfiguration = c.getResources().getConfiguration();
        mFontScale = currentConfiguration.fontScale;
        mDensity = currentConfiguration.densityDpi;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Configuration currentConfiguration = context.getResources().getConfiguration();
        if (mFontScale != currentConfiguration.fontScale || mDensity != currentConfiguration.densityDpi) {
            // Unregisters through mContext, which must be the same context that register used,
            // before ending the process.
            mContext.unregisterReceiver(this);
            Process.killProcess(Process.myPid());
        }
    }

    public final void register() {
        mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }
}
