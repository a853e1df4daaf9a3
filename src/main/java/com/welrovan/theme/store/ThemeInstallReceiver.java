package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A theme app was installed or updated: its wallpaper is collected again. */
class ThemeInstallReceiver extends BroadcastReceiver {
    private MineWallpaperView mine;
    private WallpaperLocalView local;
    ThemeInstallReceiver(MineWallpaperView view) { mine = view; }
    ThemeInstallReceiver(WallpaperLocalView view) { local = view; }
    public void onReceive(Context context, Intent intent) {
        new Thread(mine != null ? new ThemeScanTask(mine) : new ThemeScanRunnable(local)).start();
    }
}
