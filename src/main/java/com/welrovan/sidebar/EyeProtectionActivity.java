/*
 * Screen for an eye-protection filter: a main switch, a timed-schedule switch with start and end
 * times, and two seek bars for tint level and dimming. onCreate picks one of two screen-mask
 * singletons once, loads stored values into the views, and restyles the action bar home icon.
 * Switch changes arrive in onSwitchChanged, which first runs device permission checks. It then
 * either shows a permission dialog, or saves the new state, drives the chosen mask and broadcasts
 * the state to the app's own package. Seek bar moves are saved and pushed to the same mask on
 * every change.
 */
package com.welrovan.sidebar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.welrovan.sidebar.utils.DeviceInfoUtils;
import com.welrovan.sidebar.utils.EyeProtectionSettings;
import com.welrovan.sidebar.view.PermissionDialog;
import com.welrovan.sidebar.view.ScreenMaskOverlay;
import com.welrovan.sidebar.view.SwitchView;
import com.welrovan.sidebar.view.ToastScreenMask;
import com.midelor.prefs.LauncherPrefs2;
import com.midelor.util.IconUtils;
import com.tencent.mmkv.MMKV;

import java.util.Calendar;

/**
 * Receives its own callbacks: onCreate registers this instance as the listener for all four
 * switches and both seek bars.
 */
public class EyeProtectionActivity extends Activity implements SeekBar.OnSeekBarChangeListener, SwitchView.SwitchListener {
    /**
     * Mirrors the main switch; it is set in onCreate from stored settings and again on each
     * main-switch change.
     */
    boolean eyeProtectionEnabled;
    SwitchView eyeProtectionSwitch;
    SwitchView timingSwitch;
    SwitchView startTimeSwitch;
    SwitchView endTimeSwitch;
    SeekBar colorSeekBar;
    SeekBar brightnessSeekBar;
    /**
     * After onCreate exactly one of colorController and miuiColorController is non-null, and
     * usesMiuiController says which. Every caller branches on that flag before touching either.
     */
    private ScreenMaskOverlay colorController;
    private ToastScreenMask miuiColorController;
    private boolean usesMiuiController;

    public EyeProtectionActivity() {
        eyeProtectionEnabled = false;
    }

    /**
     * True only when B is strictly later than A on one day's clock, comparing hours first and
     * minutes only on a tie; equal times give false. Example: (8,30) vs (8,45) gives true, while
     * (9,0) vs (8,59) gives false.
     */
    private static boolean isLaterTime(int hourA, int minuteA, int hourB, int minuteB) {
        if (hourB > hourA) {
            return true;
        }
        if (hourA == hourB) {
            return minuteB > minuteA;
        }
        return false;
    }

    /**
     * Both dialog listeners receive the same one-element array, starting false, so they share a
     * mutable flag that the dialog's buttons can set.
     */
    private void showMiuiPermissionDialog() {
        final boolean[] permissionDialogHandled = new boolean[]{false};
        PermissionDialog permissionDialog = new PermissionDialog(this);
        permissionDialog.setTitle(R.string.v).setMessage(R.string.I);
        permissionDialog.setPositiveButton(R.string.s, new MiuiPermissionConfirmListener(this, permissionDialogHandled, permissionDialog));
        permissionDialog.setNegativeButton(new ProtectionDismissListener(this, permissionDialogHandled));
        permissionDialog.show();
    }

    // Enables or disables the timing switches and both seek bars together.
    static void setControlsEnabled(EyeProtectionActivity activity, boolean enabled) {
        activity.timingSwitch.setEnabledWithTint(enabled);
        activity.startTimeSwitch.setEnabledWithTint(enabled);
        activity.endTimeSwitch.setEnabledWithTint(enabled);
        activity.colorSeekBar.setEnabled(enabled);
        activity.brightnessSeekBar.setEnabled(enabled);
    }

    /**
     * Shown when the overlay permission is missing; unlike the other permission dialog, it has
     * only a positive button.
     */
    private void showOverlayPermissionDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(this);
        permissionDialog.setTitle(R.string.v).setMessage(R.string.F);
        permissionDialog.setPositiveButton(R.string.s, new OverlayPermissionConfirmListener(this, permissionDialog)).show();
    }

    /**
     * Stored times must be "hours:minutes" strings; a value without a colon or with non-numeric
     * parts throws while parsing.
     */
    static boolean isInProtectionTime() {
        String startTime = EyeProtectionSettings.getStartTime();
        String endTime = EyeProtectionSettings.getEndTime();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String[] startParts = startTime.split(":");
        int startHour = Integer.valueOf(startParts[0]);
        int startMinute = Integer.valueOf(startParts[1]);
        String[] endParts = endTime.split(":");
        int endHour = Integer.valueOf(endParts[0]);
        int endMinute = Integer.valueOf(endParts[1]);
        // When the end is later than the start, the window stays within one day and is active when
        // start <= now < end. With 08:00–18:00, 12:30 gives true and 18:00 gives false.
        if (isLaterTime(startHour, startMinute, endHour, endMinute)) {
            if (isLaterTime(hour, minute, startHour, startMinute) || !isLaterTime(hour, minute, endHour, endMinute)) {
                return false;
            }
        } else {
            // Equal start and end is treated as an empty window that is never active.
            if (startHour == endHour && startMinute == endMinute) {
                return false;
            }
            // Otherwise the window wraps midnight and is inactive only when end <= now < start.
            // With 22:00–07:00, 23:15 gives true and 12:00 gives false.
            if (isLaterTime(hour, minute, startHour, startMinute) && !isLaterTime(hour, minute, endHour, endMinute)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the overlay controller gets manualOverride, and it is set before applySchedule so that
     * call sees it.
     */
    final void enableFilter() {
        if (usesMiuiController) {
            miuiColorController.applySchedule();
        } else {
            colorController.manualOverride = true;
            colorController.applySchedule();
        }
    }

    /**
     * Counterpart of enableFilter: it hides the toast mask or removes the overlay and leaves the
     * stored settings untouched.
     */
    final void disableFilter() {
        if (usesMiuiController) {
            miuiColorController.hideMask();
        } else {
            colorController.removeOverlay();
        }
    }

    // Tells the sidebar's eye tool the new state, as a change of the main switch does.
    final void updateProtectionState(boolean enabled) {
        Intent intent = new Intent();
        intent.setAction("action_update_tools_view_eye_protection");
        intent.putExtra("eyeProtection", enabled);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
    @Override
    public final void onSwitchChanged(int viewId) {
        // Main switch. The permission checks run before anything is saved, so a missing permission
        // shows a dialog and flips the switch back off without storing or applying anything.
        // Turning the switch off skips both checks.
        if (viewId == R.id.H) {
            eyeProtectionEnabled = eyeProtectionSwitch.isChecked();
            // The first check needs the brand string, a version above 8 or the isMiui flag, and no
            // granted permission. The second applies when isMiui is set and overlays are not
            // allowed.
            if (eyeProtectionEnabled && TextUtils.equals("Xiaomi", Build.BRAND) && (DeviceInfoUtils.getMiuiVersion() > 8 || DeviceInfoUtils.isMiui) && !DeviceInfoUtils.hasMiuiPermission(this)) {
                showMiuiPermissionDialog();
                eyeProtectionSwitch.setChecked(false);
            } else if (eyeProtectionEnabled && DeviceInfoUtils.isMiui && !IconUtils.isOverlayAllowed(this)) {
                showOverlayPermissionDialog();
                eyeProtectionSwitch.setChecked(false);
            } else {
                EyeProtectionSettings.setEnabled(eyeProtectionEnabled);
                if (eyeProtectionEnabled) {
                    // Turning on calls show() on the overlay but applySchedule on the toast mask;
                    // turning off goes through disableFilter.
                    if (usesMiuiController) {
                        miuiColorController.applySchedule();
                    } else {
                        colorController.show();
                    }
                } else {
                    disableFilter();
                }
                // The broadcast goes out for both on and off, and setPackage limits it to this
                // package.
                Intent intent = new Intent();
                intent.setAction("action_update_tools_view_eye_protection");
                intent.putExtra("eyeProtection", eyeProtectionEnabled);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        } else if (viewId == R.id.I) {
            boolean checked = timingSwitch.isChecked();
            if (checked && TextUtils.equals("Xiaomi", Build.BRAND) && (DeviceInfoUtils.getMiuiVersion() > 8 || DeviceInfoUtils.isMiui) && !DeviceInfoUtils.hasMiuiPermission(this)) {
                showMiuiPermissionDialog();
                timingSwitch.setChecked(false);
            } else if (checked && DeviceInfoUtils.isMiui && !IconUtils.isOverlayAllowed(this)) {
                showOverlayPermissionDialog();
                timingSwitch.setChecked(false);
            } else {
                // Saved straight to the default MMKV store with commit, which writes
                // synchronously. Turning timing off only saves the flag and leaves the filter and
                // main switch as they are.
                MMKV.defaultMMKV().edit().putBoolean("pref_protection_timing", checked).commit();
                if (checked) {
                    enableFilter();
                }
                // When timing is turned on inside the stored window, the main switch is checked so
                // the screen shows the filter as on.
                if (checked && isInProtectionTime()) {
                    eyeProtectionSwitch.setChecked(true);
                }
            }
        } else if (viewId == R.id.M) {
            // Start-time row: it runs the same checks but has no switch state to reset, then opens
            // a 24-hour picker seeded with the stored start time.
            if (TextUtils.equals("Xiaomi", Build.BRAND) && (DeviceInfoUtils.getMiuiVersion() > 8 || DeviceInfoUtils.isMiui) && !DeviceInfoUtils.hasMiuiPermission(this)) {
                showMiuiPermissionDialog();
            } else if (DeviceInfoUtils.isMiui && !IconUtils.isOverlayAllowed(this)) {
                showOverlayPermissionDialog();
            } else {
                String[] split = EyeProtectionSettings.getStartTime().split(":");
                int hour = Integer.valueOf(split[0]);
                int minute = Integer.valueOf(split[1]);
                new TimePickerDialog(this, new ProtectionStartTimeListener(this), hour, minute, true).show();
            }
        } else if (viewId == R.id.D) {
            // End-time row: it works like the start-time row but is seeded with the end time and
            // reports to the end-time listener.
            if (TextUtils.equals("Xiaomi", Build.BRAND) && (DeviceInfoUtils.getMiuiVersion() > 8 || DeviceInfoUtils.isMiui) && !DeviceInfoUtils.hasMiuiPermission(this)) {
                showMiuiPermissionDialog();
            } else if (DeviceInfoUtils.isMiui && !IconUtils.isOverlayAllowed(this)) {
                showOverlayPermissionDialog();
            } else {
                String[] endParts = EyeProtectionSettings.getEndTime().split(":");
                new TimePickerDialog(this, new ProtectionEndTimeListener(this), Integer.valueOf(endParts[0]), Integer.valueOf(endParts[1]), true).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.h);
        eyeProtectionSwitch = findViewById(R.id.H);
        eyeProtectionSwitch.setSwitchListener(this, eyeProtectionSwitch.getId());
        timingSwitch = findViewById(R.id.I);
        timingSwitch.setSwitchListener(this, timingSwitch.getId());
        startTimeSwitch = findViewById(R.id.M);
        startTimeSwitch.setSwitchListener(this, startTimeSwitch.getId());
        endTimeSwitch = findViewById(R.id.D);
        endTimeSwitch.setSwitchListener(this, endTimeSwitch.getId());
        colorSeekBar = findViewById(R.id.G);
        brightnessSeekBar = findViewById(R.id.E);
        // Listeners are attached before the setProgress calls below, so nonzero initial values
        // also pass through onProgressChanged, which saves them again and applies them to the
        // mask. This is why the mask controller must be chosen before those calls.
        colorSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        // The toast-based mask is used only for that brand at version exactly 8 below API 25;
        // every other device gets the overlay.
        if (TextUtils.equals("Xiaomi", Build.BRAND) && DeviceInfoUtils.getMiuiVersion() == 8 && Build.VERSION.SDK_INT < 25) {
            miuiColorController = ToastScreenMask.getInstance(this);
            colorController = null;
            usesMiuiController = true;
        } else {
            colorController = ScreenMaskOverlay.getInstance(this);
            miuiColorController = null;
            usesMiuiController = false;
        }
        // The timing and start-time rows are hidden here but are still bound and loaded below.
        timingSwitch.hide();
        startTimeSwitch.hide();
        int colorLevel = EyeProtectionSettings.getColorLevel();
        // The stored level 0–255 maps to 0–100 with integer division: 127 gives 12700 / 255 = 49.
        // Saving 49 later yields 124, so a round trip can lower the value.
        colorSeekBar.setProgress((colorLevel * 100) / 255);
        float brightness = EyeProtectionSettings.getBrightness(this);
        // The seek bar position is the inverse of the dim amount, so a stored 0.7 lands near 30.
        brightnessSeekBar.setProgress((int) ((1.0f - brightness) * 100));
        boolean enabled = EyeProtectionSettings.isEnabled();
        eyeProtectionSwitch.setChecked(enabled);
        eyeProtectionEnabled = enabled;
        boolean timingEnabled = EyeProtectionSettings.isTimingEnabled();
        timingSwitch.setChecked(timingEnabled);
        String startTime = EyeProtectionSettings.getStartTime();
        startTimeSwitch.setSubtitle(startTime);
        String endTime = EyeProtectionSettings.getEndTime();
        endTimeSwitch.setSubtitle(endTime);
        // Sets a custom title and shows the up arrow without the app icon. The home icon image is
        // then swapped by searching the system's own view ids.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.n));
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            // Before API 19 the icon is looked for under the system action_bar view. It is either
            // the first child of that view's first child, or the first child of a LinearLayout at
            // index 1, and each step checks for null and type.
            if (Build.VERSION.SDK_INT < 19) {
                int identifier = Resources.getSystem().getIdentifier("action_bar", "id", "android");
                if (identifier > 0) {
                    ViewGroup viewGroup = getWindow().findViewById(identifier);
                    if (viewGroup != null && viewGroup.getChildCount() != 0 && viewGroup.getChildAt(0) != null) {
                        ViewGroup barChild = (ViewGroup) viewGroup.getChildAt(0);
                        ImageView imageView;
                        if (barChild != null && barChild.getChildAt(0) != null && (barChild.getChildAt(0) instanceof ImageView)) {
                            imageView = (ImageView) barChild.getChildAt(0);
                            imageView.setImageResource(R.drawable.a);
                            imageView.setPadding(DeviceInfoUtils.dpToPx(17.0f, getResources().getDisplayMetrics()), 0, DeviceInfoUtils.dpToPx(15.0f, getResources().getDisplayMetrics()), 0);
                        } else if (barChild != null && barChild.getChildAt(1) != null && (barChild.getChildAt(1) instanceof LinearLayout)) {
                            barChild = (ViewGroup) barChild.getChildAt(1);
                            if (barChild.getChildAt(0) != null && (barChild.getChildAt(0) instanceof ImageView)) {
                                imageView = (ImageView) barChild.getChildAt(0);
                                imageView.setImageResource(R.drawable.a);
                                imageView.setPadding(DeviceInfoUtils.dpToPx(17.0f, getResources().getDisplayMetrics()), 0, DeviceInfoUtils.dpToPx(15.0f, getResources().getDisplayMetrics()), 0);
                            }
                        }
                    }
                }
            } else {
                // From API 19 the system "up" view is taken to be an ImageView. A null or
                // different view throws inside the try and is ignored, which leaves the default
                // icon.
                int identifier = Resources.getSystem().getIdentifier("up", "id", "android");
                if (identifier > 0) {
                    try {
                        ImageView imageView = getWindow().findViewById(identifier);
                        imageView.setImageResource(R.drawable.a);
                        imageView.setPadding(DeviceInfoUtils.dpToPx(17.0f, getResources().getDisplayMetrics()), 0, DeviceInfoUtils.dpToPx(17.0f, getResources().getDisplayMetrics()), 0);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (actionBar != null) {
            // The status bar tint uses the action bar's height as read at this point.
            DeviceInfoUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.e), actionBar.getHeight());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen but still passes the item on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0–100 maps to level 0–255 by truncation, so 50 gives 127. The level is stored
        // and sent to the active mask whether or not the user moved the bar.
        if (seekBar == colorSeekBar) {
            float ratio = progress / 100.0f;
            int level = (int) (255.0f * ratio);
            LauncherPrefs2.getInstance(this).putInt(LauncherPrefs2.getPrefsName(this), "pref_eye_protection_color", level);
            if (usesMiuiController) {
                miuiColorController.setMaskLevel(level);
            } else {
                colorController.setMaskLevel(level);
            }
        } else if (seekBar == brightnessSeekBar) {
            // Higher progress means less dimming, floored at 0.09: progress 30 gives 0.7, and
            // progress 95 gives 0.05, which becomes 0.09.
            float dimAmount = Math.max(0.09f, ((100 - progress) * 1.0f) / 100.0f);
            LauncherPrefs2.getInstance(this).putFloat(LauncherPrefs2.getPrefsName(this), "pref_eye_protection_brightness", dimAmount);
            if (usesMiuiController) {
                miuiColorController.setDimAmount(dimAmount);
            } else {
                colorController.setDimAmount(dimAmount);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
