package com.welrovan.sidebar;

import android.widget.CompoundButton;

import com.tencent.mmkv.MMKV;

/**
 * The sidebar settings screen's main switch: turns the sidebar page on or off
 * (SiderBarConfigActivity.enableKey in the default MMKV store, which the launcher reads).
 */
final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SiderBarConfigActivity activity;

    SwitchListener(SiderBarConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.enabled = checked;
        MMKV.defaultMMKV().edit().putBoolean(SiderBarConfigActivity.enableKey, checked).commit();
    }
}
