/*
 * Flips the checked state of one BatterySwitchItem when its row is clicked, then makes the adapter
 * rebind every row so the new state is drawn.
 */
package com.welrovan.sidebar;

import android.view.View;

import com.battery.model.BatterySwitchItem;

final class SwitchClickListener implements View.OnClickListener {
    final CleanerActivity.AppAdapter adapter;
    final BatterySwitchItem item;

    SwitchClickListener(CleanerActivity.AppAdapter appAdapter, BatterySwitchItem batterySwitchItem) {
        this.adapter = appAdapter;
        this.item = batterySwitchItem;
    }

    @Override
    public final void onClick(View view) {
        this.item.setChecked(!this.item.isChecked());
        this.adapter.notifyDataSetChanged();
    }
}
