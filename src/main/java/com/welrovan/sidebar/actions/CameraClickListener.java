/*
 * Handles the camera tool tap in four steps: it turns off the torch flag if it is stored as on,
 * releases any camera the adapter holds, opens the camera app and reports the event. The torch
 * flag is kept both in the sidebar_pref store and in BubbleTextView.torchOn, and both are set to
 * false together so that readers of either one agree.
 */
package com.welrovan.sidebar.actions;

import android.content.SharedPreferences;
import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.midelor.util.EventReporter;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

final class CameraClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;

    CameraClickListener(ToolsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_tools");
        try {
            SharedPreferences prefs = MMKV.mmkvWithID("sidebar_pref");
            // Re-reads the stored flag so the static field matches the persisted state before the
            // decision is made.
            BubbleTextView.torchOn = prefs.getBoolean("light_on_off", false);
            if (BubbleTextView.torchOn) {
                SharedPreferences.Editor edit = prefs.edit();
                BubbleTextView.torchOn = false;
                edit.putBoolean("light_on_off", BubbleTextView.torchOn);
                edit.commit();
                // Rebinds every tool row after the flag changes.
                this.adapter.notifyDataSetChanged();
            }
            // Release the camera held for the torch before opening the camera app
            if (this.adapter.camera != null) {
                this.adapter.camera.setPreviewCallback(null);
                this.adapter.camera.stopPreview();
                this.adapter.camera.release();
                // Clearing the field means later code sees no held camera and does not release it
                // a second time.
                this.adapter.camera = null;
            }
            BubbleTextView.openCamera(this.adapter.context);
            EventReporter.reportEvent(this.adapter.context, "new_click_sidebar_tools_bar_para", "camera");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
