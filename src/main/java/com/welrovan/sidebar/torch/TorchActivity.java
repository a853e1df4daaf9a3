/*
 * Shows a black screen with one round toggle that switches the flash of the first camera reporting
 * one. onCreate finds that camera, builds the view, registers a torch callback on the main looper
 * and then lights the torch unless the static flag already says it is on. Taps and callback events
 * both end in setTorchState, which sets that flag, saves it to MMKV and repaints the button.
 * Because the flag is static, it carries over to later instances and isTorchOn can read it without
 * an activity.
 */
package com.welrovan.sidebar.torch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midelor.util.IconUtils;
import com.tencent.mmkv.MMKV;
import com.welrovan.sidebar.R;
import com.welrovan.sidebar.utils.DeviceFlags;

/**
 * The torch screen of the sidebar's torch tool: one round button that switches the camera flash
 * on and off (CameraManager.setTorchMode). The screen opens with the light on; the light stays as
 * it is when the screen closes. The state is kept in "sidebar_pref" light_on_off, the key the
 * camera tool reads (the old preferences file named by {@link #PREFS_NAME} is merged there).
 */
public class TorchActivity extends Activity {

    public static final String PREFS_NAME = "torch_pref";

    /**
     * Static and false until set, so the next onCreate and isTorchOn see the last state this class
     * recorded.
     */
    private static boolean torchOn;

    private CameraManager cameraManager;
    private String cameraId;
    private TextView toggle;

    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String id, boolean enabled) {
            // Events arrive for every camera, so only those for the chosen flash camera change the
            // state; registering also reports the current mode, which brings the flag in line with
            // a light switched elsewhere.
            if (id.equals(cameraId)) {
                setTorchState(enabled);
            }
        }

        @Override
        public void onTorchModeUnavailable(String id) {
            // Another client holds the camera, so the light is shown as off.
            if (id.equals(cameraId)) {
                setTorchState(false);
            }
        }
    };

    public static boolean isTorchOn() {
        return torchOn;
    }

    public static void start(Context context) {
        DeviceFlags.startActivity(context, new Intent(context, TorchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        cameraId = findFlashCamera(cameraManager);
        // With no flash camera (or a failed lookup) the screen closes before any view or callback
        // exists, which is why onDestroy checks cameraId.
        if (cameraId == null) {
            Toast.makeText(this, getString(R.string.J), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        toggle = new TextView(this);
        toggle.setText(getString(R.string.V));
        toggle.setGravity(Gravity.CENTER);
        toggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // The tap flips the static flag, so it acts on whatever state the last callback reported.
        toggle.setOnClickListener(v -> setTorch(!torchOn));
        int size = IconUtils.dpToPx(160, getResources().getDisplayMetrics());
        root.addView(toggle, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);

        // Paints the remembered state before the callback or setTorch can change it.
        showState();
        cameraManager.registerTorchCallback(torchCallback, new Handler(Looper.getMainLooper()));
        // A light already recorded as on is left alone rather than switched again.
        if (!torchOn) {
            setTorch(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (cameraManager != null && cameraId != null) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
        super.onDestroy();
    }

    void setTorch(boolean on) {
        try {
            // The state is recorded only after the system accepts the change; on failure it is
            // forced to off.
            cameraManager.setTorchMode(cameraId, on);
            setTorchState(on);
        } catch (Exception e) {
            // The camera is in use or gone: the light is not ours to switch.
            setTorchState(false);
            Toast.makeText(this, getString(R.string.J), Toast.LENGTH_SHORT).show();
        }
    }

    void setTorchState(boolean on) {
        torchOn = on;
        MMKV.mmkvWithID("sidebar_pref").edit().putBoolean("light_on_off", on).commit();
        showState();
    }

    private void showState() {
        if (toggle == null) {
            return;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The lit state uses the light fill with dark text and the off state the dark fill with
        // white text, so the label stays readable on both.
        circle.setColor(torchOn ? Color.parseColor("#FFFFEB3B") : Color.parseColor("#FF424242"));
        toggle.setBackground(circle);
        toggle.setTextColor(torchOn ? Color.parseColor("#FF212121") : Color.WHITE);
    }

    /**
     * Returns the first id, in the order the system lists them, whose FLASH_INFO_AVAILABLE is
     * true; a missing value counts as no flash, and any exception ends the search with null.
     */
    static String findFlashCamera(CameraManager manager) {
        if (manager == null) {
            return null;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
