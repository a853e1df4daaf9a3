/*
 * Starts SiderBarConfigActivity from the sidebar adapter's context when its view is clicked, and
 * sends no analytics event.
 */
package com.welrovan.sidebar.actions;

import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.SiderBarConfigActivity;

final class ConfigOpenListener implements View.OnClickListener {
    final SidebarAdapter adapter;

    ConfigOpenListener(SidebarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context, SiderBarConfigActivity.class);
        // The intent names its class explicitly, so it resolves within this app, and no extras are
        // passed to the config activity.
        adapter.context.startActivity(intent);
    }
}
