package com.torrovex.launcher.locker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.torrovex.launcher.setting.data.SettingData;
import com.welrovan.oreo.R;

/**
 * Asks for the security-and-privacy pattern; the right one returns RESULT_OK to the fragment that
 * asked (request 1102).
 */
public class UnlockPatternActivity extends ChooseLockPattern {

    public static void startUnlockActivity(Activity activity, Fragment fragment) {
        fragment.startActivityForResult(new Intent(activity, UnlockPatternActivity.class), 1102);
    }

    @Override
    void onPatternDone(String pattern) {
        if (pattern.equals(SettingData.getCommonChangeUnlockPattern())) {
            setResult(RESULT_OK);
            finish();
        } else {
            mPrompt.setText(R.string.lock_pattern_wrong);
        }
    }
}
