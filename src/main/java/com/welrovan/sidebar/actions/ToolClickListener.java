package com.welrovan.sidebar.actions;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.R;
import com.umeng.analytics.MobclickAgent;

/**
 * A tap on an app the user added to the tool grid: launches that app's activity
 * (the tool's packageName/className), or toasts that it could not be started.
 */
final class ToolClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;
    final BubbleTextView tool;

    ToolClickListener(ToolsAdapter adapter, BubbleTextView bubbleTextView) {
        this.adapter = adapter;
        this.tool = bubbleTextView;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_tools");
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(this.tool.packageName, this.tool.className));
            this.adapter.context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.adapter.context, R.string.X, Toast.LENGTH_SHORT).show();
        }
    }
}
