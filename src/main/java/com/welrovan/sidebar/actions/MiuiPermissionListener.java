package com.welrovan.sidebar.actions;

import android.view.View;

import com.welrovan.sidebar.utils.DeviceInfoUtils;
import com.welrovan.sidebar.view.PermissionDialog;

/**
 * Confirm button of the MIUI permission dialog: marks the dialog confirmed (so its dismiss
 * listener leaves the setting alone), lets the next tap on the eye tool try again, closes the
 * dialog and opens MIUI's permission editor for this app, or the app's details screen without MIUI.
 */
final class MiuiPermissionListener implements View.OnClickListener {
    final ToolsAdapter adapter;
    final boolean[] confirmed;
    final PermissionDialog dialog;

    MiuiPermissionListener(ToolsAdapter adapter, boolean[] confirmed, PermissionDialog dialog) {
        this.adapter = adapter;
        this.confirmed = confirmed;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.confirmed[0] = true;
        this.adapter.eyeProtectionAllowed = true;
        this.dialog.dismiss();
        DeviceInfoUtils.openMiuiPermissionEditor(this.adapter.context);
    }
}
