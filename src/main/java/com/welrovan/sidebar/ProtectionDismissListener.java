/*
 * Turns eye protection off when its dialog closes without having been answered. The one-element
 * handled array is shared with the code that built the dialog, so a flag set there before
 * dismissal is seen here. If the flag is still false and the switch is on, this turns off the
 * switch, the stored setting, the shown state and the screen filter.
 */
package com.welrovan.sidebar;

import android.content.DialogInterface;

import com.welrovan.sidebar.utils.EyeProtectionSettings;

final class ProtectionDismissListener implements DialogInterface.OnDismissListener {
    final EyeProtectionActivity activity;
    final boolean[] handled;

    ProtectionDismissListener(EyeProtectionActivity eyeProtectionActivity, boolean[] handledFlag) {
        this.activity = eyeProtectionActivity;
        this.handled = handledFlag;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (!this.handled[0]) {
            // The switch is read first. If it is already off, nothing else runs.
            this.activity.eyeProtectionEnabled = this.activity.eyeProtectionSwitch.isChecked();
            if (this.activity.eyeProtectionEnabled) {
                this.activity.eyeProtectionEnabled = false;
                this.activity.eyeProtectionSwitch.setChecked(this.activity.eyeProtectionEnabled);
                EyeProtectionSettings.setEnabled(this.activity.eyeProtectionEnabled);
                this.activity.updateProtectionState(this.activity.eyeProtectionEnabled);
                this.activity.disableFilter();
            }
        }
    }
}
