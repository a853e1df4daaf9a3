/*
 * Opens StorageManageActivity from the sidebar adapter's context and then logs two storage-click
 * analytics events.
 */
package com.welrovan.sidebar.actions;

import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.StorageManageActivity;
import com.umeng.analytics.MobclickAgent;

final class StorageClickListener implements View.OnClickListener {
    final SidebarAdapter adapter;

    StorageClickListener(SidebarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context, StorageManageActivity.class);
        adapter.context.startActivity(intent);
        // The events are sent after startActivity, so an exception from the start skips both of
        // them.
        MobclickAgent.onEvent(adapter.context, "sidebar_click_storage");
        MobclickAgent.onEvent(adapter.context, "new_click_sidebar_storage");
    }
}
