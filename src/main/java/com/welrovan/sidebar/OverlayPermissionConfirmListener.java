package com.welrovan.sidebar;

import android.view.View;

import com.welrovan.sidebar.utils.DeviceInfoUtils;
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
        DeviceInfoUtils.openOverlayPermission(activity);
    }
}
