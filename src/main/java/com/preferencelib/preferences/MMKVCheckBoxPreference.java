package com.preferencelib.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.setting.LauncherPrefs;

/** A CheckBoxPreference whose value lives in the launcher's MMKV store. */
public class MMKVCheckBoxPreference extends CheckBoxPreference {

    public MMKVCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean persistBoolean(boolean value) {
        if (!shouldPersist()) {
            return false;
        }
        LauncherPrefs.putBoolean(getKey(), value);
        return true;
    }

    @Override
    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        return shouldPersist()
                ? LauncherPrefs.getBooleanCustomDefault(getKey(), defaultReturnValue)
                : defaultReturnValue;
    }

    /**
     * Restores the stored value whenever the MMKV store holds the key; the framework only looks
     * for it in the default SharedPreferences.
     */
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue || (shouldPersist() && MMKV.defaultMMKV().contains(getKey())),
                defaultValue);
    }
}
