package com.welrovan.sidebar;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.welrovan.sidebar.view.PermissionDialog;

/**
 * Confirm button of the eye-protection screen's overlay permission dialog: closes it and opens
 * the system screen where this app may be allowed to draw over other apps.
 */
final class OverlayPermissionConfirmListener implements View.OnClickListener {
    final EyeProtectionActivity activity;
    final PermissionDialog dialog;

    OverlayPermissionConfirmListener(EyeProtectionActivity activity, PermissionDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
