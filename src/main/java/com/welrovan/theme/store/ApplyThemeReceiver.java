package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrovan.theme.NetUtils;

/**
 * "uninstall_theme" (EXTRA_THEME_PKG, EXTRA_THEME_POSITION, EXTRA_THEME_NAME) removes a theme;
 * "<pkg>.ACTION_APPLY_THEME" (EXTRA_THEME_PKG) makes the theme the launcher's theme.
 */
class ApplyThemeReceiver extends BroadcastReceiver {
    private final MineThemeView view;
    ApplyThemeReceiver(MineThemeView view) { this.view = view; }
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getStringExtra("EXTRA_THEME_PKG");
        if ("uninstall_theme".equals(intent.getAction())) {
            MineThemeView.uninstallTheme(view, pkg, intent.getIntExtra("EXTRA_THEME_POSITION", 0),
                    intent.getStringExtra("EXTRA_THEME_NAME"));
        } else if (pkg != null) {
            NetUtils.setLauncherTheme(pkg);
            view.setPackage(pkg);
            view.handler.sendEmptyMessage(0);
        }
    }
}
