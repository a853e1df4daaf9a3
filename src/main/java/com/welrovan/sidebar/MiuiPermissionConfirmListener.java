package com.welrovan.sidebar;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.welrovan.sidebar.view.PermissionDialog;

/**
 * Confirm button of the eye-protection screen's MIUI permission dialog: marks the dialog handled
 * (so its dismiss listener leaves the switch alone), closes it and opens MIUI's permission editor
 * for this app, or the app's details screen where there is no MIUI.
 */
final class MiuiPermissionConfirmListener implements View.OnClickListener {
    final EyeProtectionActivity activity;
    final boolean[] handled;
    final PermissionDialog dialog;

    MiuiPermissionConfirmListener(EyeProtectionActivity activity, boolean[] handled, PermissionDialog dialog) {
        this.activity = activity;
        this.handled = handled;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        handled[0] = true;
        dialog.dismiss();
        String packageName = activity.getPackageName();
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", packageName);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null)));
            } catch (Exception ignored) {
            }
        }
    }
}
