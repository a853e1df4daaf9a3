/*
 * Sidebar entry that acts on a tap according to its own label text. Fixed labels toggle the
 * flashlight or open the calculator, clock, battery usage or camera, and any other label launches
 * the activity named by packageName and className. The static helpers look up a target app through
 * PackageManager and start it, falling back step by step when a preferred app is missing.
 * Flashlight state is kept in static fields shared by every instance and in the MMKV store
 * "sidebar_pref", which onClick rereads before each toggle.
 */
package com.welrovan.sidebar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BubbleTextView extends TextView implements View.OnClickListener {

    /**
     * Last known flashlight state; onClick overwrites it from the saved "light_on_off" value
     * before toggling, so the stored value, not this field, decides the next action.
     */
    public static boolean torchOn = false;
    /**
     * Camera held open only while the torch is lit, shared by all instances; it is released and
     * set back to null when the torch is switched off.
     */
    private static Camera torchCamera;
    /**
     * Context and launch target are set only by the four-argument constructor; onClick reads them
     * from the clicked view, so views made with the other constructors have none.
     */
    public Context context;
    public String packageName;
    public String className;
    /**
     * Fallback clock candidates from the last package scan; static, and refilled only when none of
     * the three known clock packages has a launch intent.
     */
    private static List<PackageInfo> clockPackages = new ArrayList<>();


    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleTextView(Context context) {
        super(context);
    }

    public BubbleTextView(Context context, String packageName, String className) {
        super(context);
        this.context = context;
        this.packageName = packageName;
        this.className = className;
    }

    /**
     * Fires the still-image capture intent; any failure, such as no activity handling it, becomes
     * a short toast instead of propagating.
     */
    public static void openCamera(Context mContext) {
        try {
            Intent in = new Intent("android.media.action.STILL_IMAGE_CAMERA");
            mContext.startActivity(in);
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getString(R.string.J), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a clock app in a fixed priority: three known clock packages first, then the first
     * scanned system clock app, then any handler of ACTION_SET_ALARM. A null launch intent means
     * the package is absent or has no launcher activity.
     */
    public static void openClock(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        Intent googleClockIntent = pm.getLaunchIntentForPackage("com.google.android.deskclock");
        Intent androidClockIntent = pm.getLaunchIntentForPackage("com.android.deskclock");
        Intent lenovoClockIntent = pm.getLaunchIntentForPackage("com.lenovo.deskclock");

        // The package scan runs only when all three known packages are missing; if PackageManager
        // returns no packages at all, the method returns here without trying the set-alarm
        // fallback.
        if (googleClockIntent == null && androidClockIntent == null && lenovoClockIntent == null) {
            List<PackageInfo> systemPackages = pm.getInstalledPackages(0);
            if (systemPackages == null || systemPackages.size() == 0) {
                return;
            }
            // Cleared before each scan so candidates from an earlier call are dropped.
            clockPackages.clear();
            for (int i = 0; i < systemPackages.size(); i++) {
                PackageInfo packageInfo = systemPackages.get(i);
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // Either flag marks the package as a system app; a null applicationInfo makes
                    // it count as not a system app.
                    boolean isSystemApp = (applicationInfo != null) && (((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                            || ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0));
                    if (isSystemApp) {
                        String packageName = packageInfo.packageName;
                        // For example, a package name containing "clock" passes unless it also
                        // contains "widget", which keeps clock widget packages out.
                        boolean isClockApp = packageName !=null && packageName.contains("clock") && !packageName.contains("widget");
                        if  (isClockApp) {
                            clockPackages.add(packageInfo);
                        }
                    }
                }
            }
        }

        // NEW_TASK is needed because the given context need not be an Activity, and starting an
        // activity from a non-Activity context requires that flag.
        if (googleClockIntent != null) {
            googleClockIntent.addCategory("android.intent.category.LAUNCHER");
            googleClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(googleClockIntent);
        } else if (androidClockIntent != null) {
            androidClockIntent.addCategory("android.intent.category.LAUNCHER");
            androidClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(androidClockIntent);
        } else if (lenovoClockIntent != null) {
            lenovoClockIntent.addCategory("android.intent.category.LAUNCHER");
            lenovoClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(lenovoClockIntent);
        } else if (clockPackages != null && clockPackages.size() != 0) {
            try {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(clockPackages.get(0).packageName);
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext, "启动系统闹钟失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Last resort: the set-alarm intent is started only if some activity resolves it,
            // otherwise nothing happens; a start failure is logged and reported through
            // MobclickAgent.
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    com.umeng.analytics.MobclickAgent.reportError(mContext, "Alarm intent not found " + e.toString());
                }
            }
        }
    }


    /**
     * Starts the first installed package, in PackageManager's list order, whose lower-cased name
     * contains "calcul" and has a launch intent; if none qualifies nothing happens. Locale.ENGLISH
     * keeps the lower-casing independent of the device language. Exceptions propagate to the
     * caller.
     */
    public static void openCalculator(Context mContext) {
        List<PackageInfo> packages;
        packages = mContext.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.toLowerCase(Locale.ENGLISH).contains("calcul")) {
                Intent intent = mContext.getPackageManager()
                        .getLaunchIntentForPackage(packageInfo.packageName);
                // Packages without a launcher activity are skipped, so the search goes on to later
                // matches.
                if (intent != null) {
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    mContext.startActivity(intent);
                    // Stops after the first successful start so only one calculator opens.
                    break;
                }
            }
        }
    }


    /**
     * Dispatches on the clicked view's text, so the labels "Torch", "Calc", "Alarm", "Battery" and
     * "Camera" must match exactly; any exception thrown in a branch ends in the generic toast at
     * the bottom.
     */
    @Override
    public void onClick(View view) {
        final BubbleTextView itemView = (BubbleTextView) view;
        // Taken from the clicked view rather than this listener, since one listener can serve many
        // views.
        context = itemView.context;
        String item = itemView.getText().toString();
        try {
            if (TextUtils.equals(item, "Torch")) {

                SharedPreferences prefs;
                SharedPreferences.Editor prefsEditor;
                // The torch state is reread from storage on every click, so the toggle follows the
                // persisted value even after the static fields reset in a new process.
                prefs = MMKV.mmkvWithID("sidebar_pref");
                prefsEditor = prefs.edit();
                torchOn = prefs.getBoolean("light_on_off", false);

                //check available feature
                context.getPackageManager().getSystemAvailableFeatures();
                // Only devices reporting a camera flash get the toggle; the others just see a
                // toast.
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    // Reuses the camera opened by an earlier switch-on. If storage says on but the
                    // camera is gone, a camera is opened here only to be released by the off
                    // branch, which saves the state as off.
                    if (torchCamera == null) {
                        torchCamera = Camera.open();
                    }
                    try {
                        Camera.Parameters torchParams = torchCamera.getParameters();
                        torchParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                        if (torchOn) {
                            torchCamera.stopPreview();
                            torchCamera.release();
                            torchCamera = null;
                            torchOn = false;
                        } else {
                            // A detached SurfaceTexture gives the preview a target; then the torch
                            // flash mode is applied and the preview started to light the flash.
                            torchCamera.setPreviewTexture(new SurfaceTexture(0));
                            torchCamera.setParameters(torchParams);
                            torchCamera.startPreview();
                            torchOn = true;
                        }

                        // Persisted so that the next click, which rereads this key, sees the new
                        // state.
                        prefsEditor.putBoolean("light_on_off", torchOn);
                        prefsEditor.commit();
                    } catch (IOException iex) {
                        iex.printStackTrace();
                    }

                } else {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.equals(item, "Calc")) {
                openCalculator(context);
            } else if (TextUtils.equals(item, "Alarm")) {
                openClock(context);
            } else if (TextUtils.equals(item, "Battery")) {
                // Battery usage screen; a missing handler is only logged, with no toast.
                try {
                    context.startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(item, "Camera")) {
                openCamera(context);
            } else {
                // Explicit launch of the stored activity; null names or a missing activity throw
                // and reach the outer toast.
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setComponent(new ComponentName(itemView.packageName, itemView.className));
                context.startActivity(launchIntent);
            }
        } catch (Exception ex) {
            Toast.makeText(context, R.string.X, Toast.LENGTH_SHORT).show();
        }
    }

}
