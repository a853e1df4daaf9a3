package com.welrovan.sidebar;

import android.view.View;

import com.welrovan.sidebar.utils.DeviceInfoUtils;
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
        DeviceInfoUtils.openMiuiPermissionEditor(activity);
    }
}
