/*
 * Handles the clock tool tap by logging the shared tools analytics event, opening the clock
 * through BubbleTextView, and reporting the tools-bar event tagged "ring".
 */
package com.welrovan.sidebar.actions;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.midelor.util.EventReporter;
import com.umeng.analytics.MobclickAgent;

final class ClockClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;

    ClockClickListener(ToolsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_tools");
        BubbleTextView.openClock(this.adapter.context);
        // The tag sent for this tool is "ring".
        EventReporter.reportEvent(this.adapter.context, "new_click_sidebar_tools_bar_para", "ring");
    }
}
