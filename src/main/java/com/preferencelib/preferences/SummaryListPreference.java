package com.preferencelib.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.setting.LauncherPrefs;

/** A ListPreference, kept in the launcher's MMKV store, that shows the chosen entry as summary. */
public class SummaryListPreference extends ListPreference {

    public SummaryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        CharSequence entry = getEntry();
        return entry != null ? entry : super.getSummary();
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        notifyChanged();
    }

    @Override
    protected boolean persistString(String value) {
        if (!shouldPersist()) {
            return false;
        }
        LauncherPrefs.putString(getKey(), value);
        return true;
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return shouldPersist()
                ? LauncherPrefs.getStringCustomDefault(getKey(), defaultReturnValue)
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
