/*
 * Handles the torch tool tap. On a device with a camera flash, it reports the torch event and then
 * does one of two things. If the torch is off, it opens TorchActivity. If TorchActivity reports
 * the torch as on, it launches a separate flashlight app, or FlashlightGuideActivity when that app
 * is not installed. On a device without a flash, it shows a short toast.
 */
package com.welrovan.sidebar.actions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.FlashlightGuideActivity;
import com.welrovan.sidebar.R;
import com.welrovan.sidebar.torch.TorchActivity;
import com.midelor.util.EventReporter;
import com.umeng.analytics.MobclickAgent;

final class TorchClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;
    final SharedPreferences prefs;

    TorchClickListener(ToolsAdapter adapter, SharedPreferences prefs) {
        this.adapter = adapter;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.adapter.context, "sidebar_click_tools");
        try {
            // Syncs the static flag from the store before acting.
            BubbleTextView.torchOn = this.prefs.getBoolean("light_on_off", false);
            PackageManager packageManager = this.adapter.context.getPackageManager();
            packageManager.getSystemAvailableFeatures();
            if (this.adapter.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                EventReporter.reportEvent(this.adapter.context, "new_click_sidebar_tools_bar_para", "torch");
                // isTorchOn comes from TorchActivity, not from the stored flag read above.
                if (TorchActivity.isTorchOn()) {
                    Intent launchIntent = packageManager.getLaunchIntentForPackage("com.torch.flashlight.flashlight");
                    // getLaunchIntentForPackage returns null when the package is missing or has no
                    // launcher activity.
                    if (launchIntent != null) {
                        this.adapter.context.startActivity(launchIntent);
                    } else {
                        FlashlightGuideActivity.start(this.adapter.context);
                    }
                } else {
                    TorchActivity.start(this.adapter.context);
                }
            } else {
                Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.J), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
