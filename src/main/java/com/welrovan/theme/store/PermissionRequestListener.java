/*
 * A dialog button listener that, for any button pressed, asks the activity for external storage
 * read and write permissions with request code 1.
 */
package com.welrovan.theme.store;

import android.Manifest;
import android.content.DialogInterface;

class PermissionRequestListener implements DialogInterface.OnClickListener {
    private final ThemeTabActivity activity;
    PermissionRequestListener(ThemeTabActivity activity) { this.activity = activity; }
    public void onClick(DialogInterface dialog, int which) {
        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
