/*
 * Forwards taps on the cleanup tool to its owner. While the owner is not already cleaning, it logs
 * an analytics event and then starts the clean, so taps during a clean are dropped.
 */
package com.welrovan.sidebar.view;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class CleanupToolClickListener implements View.OnClickListener {
	
	final CleanupToolView owner;

    CleanupToolClickListener(CleanupToolView toolView) {
        this.owner = toolView;
    }

    @Override
    public final void onClick(View view) {
        if (!owner.isCleaning) {
            MobclickAgent.onEvent(owner.context, "sidebar_click_memory");
            owner.onCleanClick();
        }
    }
}
