/*
 * Handles a sidebar battery tap by logging an analytics event and opening BatteryActivity; if that
 * start throws, it opens the system power-usage summary screen instead.
 */
package com.welrovan.sidebar.actions;

import android.content.Intent;
import android.view.View;

import com.battery.battery.BatteryActivity;
import com.umeng.analytics.MobclickAgent;

final class BatteryClickListener implements View.OnClickListener {
    final SidebarAdapter adapter;

    BatteryClickListener(SidebarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_battery");
        // Any exception from BatteryActivity.start leads to the system screen, but an exception
        // from that second start is not caught here.
        try {
            BatteryActivity.start(adapter.context);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the system battery usage screen
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            adapter.context.startActivity(intent);
            e.printStackTrace();
        }
        MobclickAgent.onEvent(adapter.context, "new_click_sidebar_battery");
    }
}
