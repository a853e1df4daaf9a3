/*
 * Shows the battery level in large type, plus the charging status and power source, in views built
 * in code by onCreate. onResume registers batteryReceiver for ACTION_BATTERY_CHANGED and onPause
 * unregisters it, so updates arrive only while the screen is in the foreground. The sticky intent
 * returned at registration fills the views at once, and every later broadcast goes through the
 * same showBattery. showBattery turns the intent's extras into text with statusName and
 * pluggedName.
 */
package com.battery.battery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midelor.util.IconUtils;
import com.welrovan.sidebar.utils.DeviceFlags;

/**
 * The battery screen of the sidebar's battery card: the level in large type and the charging state
 * the system reports (status, power source), kept up to date while the screen is shown.
 */
public class BatteryActivity extends Activity {

    /**
     * These three views are created in onCreate and written only by showBattery, which runs from
     * onResume or the receiver and so always after onCreate.
     */
    private TextView levelText;
    private TextView statusText;
    private TextView pluggedText;

    /**
     * Each ACTION_BATTERY_CHANGED broadcast is handed straight to showBattery, the same path as
     * the sticky intent in onResume.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showBattery(intent);
        }
    };

    public static void start(Context context) {
        DeviceFlags.startActivity(context, new Intent(context, BatteryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Battery");
        // A 16 dp padding, turned into pixels for this screen by dp().
        int padding = dp(16);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        levelText = new TextView(this);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
        levelText.setTextColor(Color.parseColor("#ff4caf50"));
        levelText.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(levelText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The two labels are fixed; addRow returns the value view, which showBattery fills.
        statusText = addRow(content, "Status");
        pluggedText = addRow(content, "Power source");

        // Wrapping the column in a ScrollView lets it scroll when it is taller than the screen.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The sticky broadcast comes back at once; later changes arrive while the screen is shown.
        Intent sticky = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? registerReceiver(batteryReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                : registerReceiver(batteryReceiver, filter);
        // The sticky result may be null, and showBattery then shows "--" for the level.
        showBattery(sticky);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in every onResume, so each resume
        // registers exactly once; unregistering a receiver that is not registered would throw
        // IllegalArgumentException.
        unregisterReceiver(batteryReceiver);
        super.onPause();
    }

    void showBattery(Intent intent) {
        // With no intent, only the level shows "--"; the status and source rows keep their earlier
        // text, which is empty on the first show.
        if (intent == null) {
            levelText.setText("--");
            return;
        }
        // The default of -1 marks a missing level, and the scale defaults to 100.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Multiplying before dividing keeps integer precision, and scale <= 0 avoids a division by
        // zero. For example, level 45 on scale 50 gives 100*45/50 = 90, so "90%"; level 2 on scale
        // 3 gives 66%, because the result is truncated.
        levelText.setText(level < 0 || scale <= 0 ? "--" : (100 * level / scale) + "%");
        // A missing status (-1) falls through to "Unknown".
        statusText.setText(statusName(intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)));
        // A missing value defaults to 0, which shows "Battery", as does any plug type not listed
        // in pluggedName.
        pluggedText.setText(pluggedName(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)));
    }

    static String statusName(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "Not charging";
            default:
                return "Unknown";
        }
    }

    /**
     * Only AC, USB and wireless get their own text; every other value reads as running on battery.
     */
    static String pluggedName(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC charger";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
            default:
                return "Battery";
        }
    }

    /**
     * Builds a horizontal row in which the label and the value each have width 0 and weight 1, so
     * they split the width evenly; the value is aligned to the end. It returns the value view for
     * the caller to fill.
     */
    private TextView addRow(LinearLayout parent, String label) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(8), 0, dp(8));
        TextView labelView = new TextView(this);
        labelView.setText(label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView valueView = new TextView(this);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        valueView.setGravity(Gravity.END);
        row.addView(valueView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        parent.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return valueView;
    }

    /**
     * Turns dp into pixels with IconUtils.dpToPx and the current display metrics.
     */
    private int dp(int value) {
        return IconUtils.dpToPx(value, getResources().getDisplayMetrics());
    }
}
