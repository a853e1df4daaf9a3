/*
 * Saves the end of the timed eye-protection window picked in a time dialog and shows it under the
 * end-time switch. It then refreshes the filter and checks the main switch when the current time
 * already falls inside the window and timing is on.
 */
package com.welrovan.sidebar;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.tencent.mmkv.MMKV;

final class ProtectionEndTimeListener implements TimePickerDialog.OnTimeSetListener {
    final EyeProtectionActivity activity;

    ProtectionEndTimeListener(EyeProtectionActivity eyeProtectionActivity) {
        this.activity = eyeProtectionActivity;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        String time;
        // Minutes 0 to 9 are padded by hand, so 7 h 5 min becomes "7:05". Other minutes go through
        // format resource m with hour and minute.
        if (minute < 0 || minute > 9) {
            time = String.format(this.activity.getResources().getString(R.string.m), hourOfDay, minute);
        } else {
            time = hourOfDay + ":0" + minute;
        }
        this.activity.endTimeSwitch.setSubtitle(time);
        // commit() writes synchronously, before enableFilter and the window check run.
        MMKV.defaultMMKV().edit().putString("pref_protection_end_time", time).commit();
        this.activity.enableFilter();
        if (EyeProtectionActivity.isInProtectionTime() && this.activity.timingSwitch.isChecked()) {
            this.activity.eyeProtectionSwitch.setChecked(true);
        }
    }
}
