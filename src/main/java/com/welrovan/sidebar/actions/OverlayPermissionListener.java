package com.welrovan.sidebar.actions;

import android.view.View;

import com.welrovan.sidebar.utils.DeviceInfoUtils;
import com.welrovan.sidebar.view.PermissionDialog;

/**
 * Confirm button of the overlay permission dialog: lets the next tap on the eye tool try again,
 * closes the dialog and opens the system screen where this app may be allowed to draw over others.
 */
final class OverlayPermissionListener implements View.OnClickListener {
    final ToolsAdapter adapter;
    final PermissionDialog dialog;

    OverlayPermissionListener(ToolsAdapter adapter, PermissionDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.eyeProtectionAllowed = true;
        this.dialog.dismiss();
        DeviceInfoUtils.openOverlayPermission(this.adapter.context);
    }
}
