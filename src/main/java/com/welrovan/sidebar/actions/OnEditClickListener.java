/*
 * Opens ChooseAppsActivity once the edit button's ripple finishes, using the context held by the
 * SidebarAdapter, then records a "sidebar_click_edit" analytics event.
 */
package com.welrovan.sidebar.actions;

import android.content.Intent;

import com.welrovan.sidebar.ChooseAppsActivity;
import com.welrovan.sidebar.view.RippleView;
import com.umeng.analytics.MobclickAgent;

final class OnEditClickListener implements RippleView.CompleteListener {
    final SidebarAdapter adapter;

    OnEditClickListener(SidebarAdapter sidebarAdapter) {
        this.adapter = sidebarAdapter;
    }

    @Override
    public final void onComplete() {
        Intent intent = new Intent();
        intent.setClass(this.adapter.context, ChooseAppsActivity.class);
        this.adapter.context.startActivity(intent);
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_edit");
    }
}
