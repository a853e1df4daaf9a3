/*
 * When the eye-protection tile is long-pressed, opens EyeProtectionActivity within this app's
 * package and reports the tools-bar event tagged "EyeProtect".
 */
package com.welrovan.sidebar.actions;

import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.EyeProtectionActivity;
import com.midelor.util.EventReporter;

final class EyeProtectLongClickListener implements View.OnLongClickListener {
    final ToolsAdapter adapter;

    EyeProtectLongClickListener(ToolsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        try {
            Intent intent = new Intent(this.adapter.context, EyeProtectionActivity.class);
            intent.setPackage(this.adapter.context.getPackageName());
            this.adapter.context.startActivity(intent);
            EventReporter.reportEvent(this.adapter.context, "new_click_sidebar_tools_bar_para", "EyeProtect");
        } catch (Exception e) {
        }
        // Returning true consumes the long press, so the tile's click handling does not also run
        // for it. This holds even when the start failed and the empty catch swallowed the error.
        return true;
    }
}
