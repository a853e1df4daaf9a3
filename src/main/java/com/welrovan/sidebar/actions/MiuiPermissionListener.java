package com.welrovan.sidebar.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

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
        String packageName = this.adapter.context.getPackageName();
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", packageName);
        if (!(this.adapter.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            this.adapter.context.startActivity(intent);
        } catch (Exception e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
            details.addFlags(intent.getFlags());
            try {
                this.adapter.context.startActivity(details);
            } catch (Exception ignored) {
            }
        }
    }
}
