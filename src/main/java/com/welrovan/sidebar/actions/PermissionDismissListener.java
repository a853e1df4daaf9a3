/*
 * Runs when the vendor permission dialog closes. Unless the shared confirmed flag was set, it
 * turns eye protection off, blocks further toggling, and removes whichever mask the adapter
 * selected.
 */
package com.welrovan.sidebar.actions;

import android.content.DialogInterface;

import com.welrovan.sidebar.utils.EyeProtectionSettings;

final class PermissionDismissListener implements DialogInterface.OnDismissListener {
    final ToolsAdapter adapter;
    final boolean[] confirmed;

    PermissionDismissListener(ToolsAdapter adapter, boolean[] confirmed) {
        this.adapter = adapter;
        this.confirmed = confirmed;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!this.confirmed[0]) {
            EyeProtectionSettings.setEnabled(false);
            this.adapter.eyeProtectionAllowed = false;
            // This relies on the toggle listener having set useToastMask and the matching mask
            // field before the dialog was shown.
            if (this.adapter.useToastMask) {
                this.adapter.toastScreenMask.hideMask();
            } else {
                this.adapter.screenMaskOverlay.removeOverlay();
            }
        }
    }
}
