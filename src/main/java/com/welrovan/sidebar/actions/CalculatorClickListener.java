/*
 * Handles the calculator tool tap by logging the shared tools analytics event, opening the
 * calculator through BubbleTextView, and reporting the tools-bar event tagged "calc".
 */
package com.welrovan.sidebar.actions;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.midelor.util.EventReporter;
import com.umeng.analytics.MobclickAgent;

final class CalculatorClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;

    CalculatorClickListener(ToolsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_tools");
        BubbleTextView.openCalculator(this.adapter.context);
        // The "calc" value tells this tool apart from the others within the shared tools-bar
        // event.
        EventReporter.reportEvent(this.adapter.context, "new_click_sidebar_tools_bar_para", "calc");
    }
}
