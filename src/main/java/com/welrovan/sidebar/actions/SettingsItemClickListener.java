/*
 * Toggles one settings row's stored flag when its switch is tapped, then redraws the row and
 * rebinds the list. Rows 0 to 2 flip their boolean in the sidebar_pref store directly. Row 3 turns
 * news loading off directly. Turning it on, on SDK 23 or later with an Activity context, needs
 * both storage permissions; without them a dialog may be shown, and the flag is left unchanged
 * here.
 */
package com.welrovan.sidebar.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SidebarContainerView;
import com.tencent.mmkv.MMKV;

final class SettingsItemClickListener implements View.OnClickListener {
    final SettingsAdapter adapter;
    /**
     * Fixed at bind time, and it selects which stored key this listener flips.
     */
    final int position;
    final SettingsAdapter.SettingsViewHolder holder;

    SettingsItemClickListener(SettingsAdapter adapter, int position, SettingsAdapter.SettingsViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The state shown for the item is the one read before toggling
        boolean state = false;
        SharedPreferences.Editor editor;
        
        // Worked case: when the stored value is true, false is written and state stays true; the
        // rebind at the end then redraws the row as off from the store.
        if (this.position == 0) {
            this.adapter.prefs = MMKV.mmkvWithID("sidebar_pref");
            boolean isEnabled = this.adapter.prefs.getBoolean("showMemoryClean", true);
            if (isEnabled) {
                editor = this.adapter.prefs.edit().putBoolean("showMemoryClean", false);
            } else {
                editor = this.adapter.prefs.edit().putBoolean("showMemoryClean", true);
            }
            // The value is committed before the rebind below reads it back.
            editor.commit();
            state = isEnabled;
            
        } else if (this.position == 1) {
            this.adapter.prefs = MMKV.mmkvWithID("sidebar_pref");
            boolean isEnabled = this.adapter.prefs.getBoolean("showBatteryManage", true);
            if (isEnabled) {
                editor = this.adapter.prefs.edit().putBoolean("showBatteryManage", false);
            } else {
                editor = this.adapter.prefs.edit().putBoolean("showBatteryManage", true);
            }
            editor.commit();
            state = isEnabled;
            
        } else if (this.position == 2) {
            this.adapter.prefs = MMKV.mmkvWithID("sidebar_pref");
            boolean isEnabled = this.adapter.prefs.getBoolean("showStorageManage", true);
            if (isEnabled) {
                editor = this.adapter.prefs.edit().putBoolean("showStorageManage", false);
            } else {
                editor = this.adapter.prefs.edit().putBoolean("showStorageManage", true);
            }
            editor.commit();
            state = isEnabled;
            
        } else if (this.position == 3) {
            this.adapter.prefs = MMKV.mmkvWithID("sidebar_pref");
            // An unset value falls back to SidebarContainerView.newsEnabledByDefault, which
            // matches the adapter's binding.
            state = this.adapter.prefs.getBoolean("load_news", SidebarContainerView.newsEnabledByDefault);
            
            if (state) {
                this.adapter.prefs.edit().putBoolean("load_news", false).commit();
                
            } else if (Build.VERSION.SDK_INT >= 23 && this.adapter.context instanceof Activity && !(
                    ((Activity) this.adapter.context).checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                    ((Activity) this.adapter.context).checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
                
                // Reached only when the context is an Activity and at least one of the read or
                // write storage permissions is missing.
                Activity activity = (Activity) this.adapter.context;
                // The dialog's button hands off to PermissionRequestListener; when this condition
                // is false, no dialog is shown and nothing is written.
                if (!activity.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE") ||
                    activity.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    new AlertDialog.Builder(activity)
                            .setMessage("Please allow permission to read sdcard to obtain news!")
                            .setCancelable(false)
                            .setPositiveButton(R.string.s, new PermissionRequestListener(this, activity))
                            .show();
                }
            } else {
                // Reached when the permissions are already held, the SDK is below 23, or the
                // context is not an Activity, and news loading is enabled directly.
                this.adapter.prefs.edit().putBoolean("load_news", true).commit();
            }
        }
        
        this.adapter.applyState(state, this.holder.title, this.holder.toggle);
        // Rebinding every row makes each one read its value again from the store.
        this.adapter.notifyDataSetChanged();
    }
}
