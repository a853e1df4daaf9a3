package com.welrovan.sidebar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

/**
 * A row's check box in the app picker: a checked app joins the sidebar's tool grid in the first
 * free of the five slots "saved_tool_0".."saved_tool_4" of "sidebar_pref" (by label, as the
 * sidebar reads them); an unchecked one leaves it. When all five slots are taken the box is
 * unchecked again. Each change tells the sidebar to rebuild its grid (action_update_tools_view).
 */
final class AppCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    static final int SLOTS = 5;

    final ChooseAppsActivity.AppAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final String title;

    AppCheckedChangeListener(ChooseAppsActivity.AppAdapter adapter, RecyclerView.ViewHolder holder, String title) {
        this.adapter = adapter;
        this.holder = holder;
        this.title = title;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        ChooseAppsActivity activity = (ChooseAppsActivity) adapter.context;
        int position = holder.getAdapterPosition();
        SharedPreferences prefs = MMKV.mmkvWithID("sidebar_pref");
        SharedPreferences.Editor editor = activity.prefsEditor != null ? activity.prefsEditor : prefs.edit();
        if (checked) {
            if (activity.selectedPackages.contains(title)) {
                adapter.checkedStates.put(position, title);
                return;
            }
            String freeKey = null;
            for (int i = 0; i < SLOTS && freeKey == null; i++) {
                String key = "saved_tool_" + i;
                if (TextUtils.isEmpty(prefs.getString(key, null))) {
                    freeKey = key;
                }
            }
            if (freeKey == null) {
                Toast.makeText(activity, "Up to " + SLOTS + " apps fit in the tools", Toast.LENGTH_SHORT).show();
                button.setChecked(false);
                return;
            }
            editor.putString(freeKey, title).commit();
            activity.selectedPackages.add(title);
            adapter.checkedStates.put(position, title);
        } else {
            if (!activity.selectedPackages.remove(title) && !adapter.checkedStates.containsKey(position)) {
                return;
            }
            adapter.checkedStates.remove(position);
            for (int i = 0; i < SLOTS; i++) {
                String key = "saved_tool_" + i;
                if (TextUtils.equals(prefs.getString(key, null), title)) {
                    editor.remove(key).commit();
                }
            }
        }
        Intent update = new Intent("action_update_tools_view");
        update.setPackage(activity.getPackageName());
        activity.sendBroadcast(update);
    }
}
