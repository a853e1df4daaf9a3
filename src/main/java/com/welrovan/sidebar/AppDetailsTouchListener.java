/*
 * Opens the system app-details settings screen for one row's package when that row is first
 * pressed. It reaches the activity through the adapter's cleanerActivity field and reads the
 * package name from the row's BatterySwitchItem.
 */
package com.welrovan.sidebar;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.battery.model.BatterySwitchItem;

final class AppDetailsTouchListener implements View.OnTouchListener {
    final CleanerActivity.AppAdapter adapter;
    final BatterySwitchItem info;

    AppDetailsTouchListener(CleanerActivity.AppAdapter adapter, BatterySwitchItem batterySwitchItem) {
        this.adapter = adapter;
        this.info = batterySwitchItem;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the initial press acts. Moves and releases return false, so they pass on to other
        // handlers.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.info.packageName, null));
            this.adapter.cleanerActivity.startActivity(intent);
            return true;
        } catch (Exception exception) {
            // A launch that throws is still reported as handled, so the press is consumed either
            // way.
            exception.printStackTrace();
            return true;
        }
    }
}
