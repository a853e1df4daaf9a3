/*
 * Builds the guide screen in code: a message with two full-width buttons stacked under it. One
 * button sends the user to the store page of FLASHLIGHT_PACKAGE. The other opens TorchActivity and
 * closes this screen.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midelor.util.IconUtils;
import com.welrovan.sidebar.torch.TorchActivity;
import com.welrovan.sidebar.utils.DeviceFlags;

/**
 * Shown when the torch tool is tapped while the light is on and the flashlight app
 * (FLASHLIGHT_PACKAGE) that takes over from there is not installed: it offers that app in the
 * store, or the sidebar's own torch screen, where the light can be switched off.
 */
public class FlashlightGuideActivity extends Activity {

    /**
     * Used only to build the store address in openStore.
     */
    static final String FLASHLIGHT_PACKAGE = "com.torch.flashlight.flashlight";

    public static void start(Context context) {
        DeviceFlags.startActivity(context, new Intent(context, FlashlightGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.V);
        int padding = IconUtils.dpToPx(24, getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setText("The light is on. The Flashlight app switches it from anywhere, with more light modes.");
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.addView(message, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button install = new Button(this);
        install.setText("Get the Flashlight app");
        install.setOnClickListener(v -> openStore());
        content.addView(install, buttonParams(padding));

        Button torch = new Button(this);
        torch.setText(R.string.V);
        // Finishing after starting the torch screen keeps this guide from staying behind it in the
        // back stack.
        torch.setOnClickListener(v -> {
            TorchActivity.start(this);
            finish();
        });
        content.addView(torch, buttonParams(padding));

        setContentView(content);
    }

    void openStore() {
        // The market scheme needs an app that handles it. startActivity throws when no app does,
        // and the user then gets a short toast instead of a crash.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + FLASHLIGHT_PACKAGE));
        try {
            startActivity(market);
        } catch (Exception e) {
            Toast.makeText(this, R.string.X, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Full width, with the given margin above, so each button sits apart from the view before it.
     * onCreate passes the same 24dp it uses as the screen's padding.
     */
    private static LinearLayout.LayoutParams buttonParams(int margin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        return params;
    }
}
