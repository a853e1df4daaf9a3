package com.welrovan.sidebar.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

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
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + this.adapter.context.getPackageName()));
        if (!(this.adapter.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            this.adapter.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
