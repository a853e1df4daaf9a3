package com.welrovan.sidebar.actions;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK button of the "allow reading the sd card to obtain news" dialog: asks the system for the
 * storage permissions, with SettingsAdapter's request code.
 */
final class PermissionRequestListener implements DialogInterface.OnClickListener {
    /** SettingsAdapter.requestCode. */
    static final int REQUEST_CODE = 123;

    final SettingsItemClickListener listener;
    final Activity activity;

    PermissionRequestListener(SettingsItemClickListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.requestPermissions(new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_CODE);
    }
}
