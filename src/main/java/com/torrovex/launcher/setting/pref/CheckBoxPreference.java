/*
 * A checkbox preference shown as a Switch widget, with its checked state stored by the MMKV base
 * class. Clicking the row and toggling the switch both run through the preference change listener,
 * and a shared flag stops the listener being asked twice when a row click moves the switch.
 * Binding syncs the switch without firing callbacks and picks the summary text, turning it red for
 * the default launcher entry when it does not show the app name.
 */
package com.torrovex.launcher.setting.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.material.widget.Switch;
import com.preferencelib.preferences.MMKVCheckBoxPreference;

public class CheckBoxPreference extends MMKVCheckBoxPreference {

    /**
     * True between onClick and the switch callback it causes, so that callback does not ask the
     * change listener again.
     */
    boolean mPreferenceClick;
    /**
     * The switch from the most recent bind; onClick drives it.
     */
    private Switch mCheckboxView;

    private Switch.OnCheckedChangeListener mOnCheckedListener = new Switch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(Switch buttonView, boolean isChecked) {
            boolean oldValue = !CheckBoxPreference.this.isChecked();
            // On a direct switch toggle the change listener is asked here; if it refuses, the
            // switch is flipped back without saving.
            if (mPreferenceClick || callChangeListener(oldValue)) {
                CheckBoxPreference.this.setChecked(isChecked);
            } else {
                buttonView.setCheckedState(!isChecked);
            }
            mPreferenceClick = false;
        }
    };

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.preference_widget_switch);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        Switch checkboxView = view.findViewById(android.R.id.checkbox);
        if (checkboxView != null) {
            // The listener is removed while the view is synced so that setting the bound state
            // does not look like a user toggle and save again.
            checkboxView.setOnCheckedChangeListener(null);
            checkboxView.setCheckedImmediately(isChecked());
            mCheckboxView = checkboxView;
            mCheckboxView.setOnCheckedChangeListener(mOnCheckedListener);
        }

        TextView summaryView = view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            final boolean newValue = isChecked();
            final CharSequence summaryOn = getSummaryOn();
            final CharSequence summaryOff = getSummaryOff();
            // The summary is chosen in order: summaryOn or summaryOff for the current state, then
            // the plain summary, else the view is hidden. For example, checked with an empty
            // summaryOn and summary "Off" shows "Off".
            boolean needHideSummaryView = true;
            if (newValue && !TextUtils.isEmpty(summaryOn)) {
                summaryView.setText(summaryOn);
                needHideSummaryView = false;
            }

            if (!newValue && !TextUtils.isEmpty(summaryOff)) {
                summaryView.setText(summaryOff);
                needHideSummaryView = false;
            }

            if (needHideSummaryView) {
                final CharSequence summary = getSummary();
                if (!TextUtils.isEmpty(summary)) {
                    summaryView.setText(summary);
                    needHideSummaryView = false;
                }
            }

            final int newVisibility = needHideSummaryView ? TextView.GONE : TextView.VISIBLE;
            if (newVisibility != summaryView.getVisibility()) {
                summaryView.setVisibility(newVisibility);
            }

            // For the default launcher entry, a summary equal to the app name is drawn in the
            // theme's secondary text color, and any other text is drawn in red.
            if (TextUtils.equals(getKey(), "pref_set_default_launcher")) {
                String summaryString = summaryView.getText().toString();
                boolean isDefaultLauncher = TextUtils.equals(getContext().getResources().getString(R.string.app_name)
                        , summaryString);
                if (isDefaultLauncher) {
                    TypedValue value = new TypedValue();
                    int attrId = android.R.attr.textColorSecondary;
                    int attr[] = {attrId};
                    TypedArray ta = getContext().obtainStyledAttributes(value.resourceId, attr);
                    int textSecondaryColor = ta.getColor(0, 0);
                    ta.recycle();
                    summaryView.setTextColor(textSecondaryColor);
                } else {
                    summaryView.setTextColor(Color.RED);
                }
            }
        }
    }

    @Override
    protected void onClick() {
        boolean newValue = !isChecked();
        mPreferenceClick = true;
        // If the listener accepts, the switch is moved; when it is attached, its callback then
        // sees the flag, saves the value and clears the flag.
        if (callChangeListener(newValue)) {
            mCheckboxView.setChecked(newValue);
            if (mCheckboxView.getHandler() == null) {
                // mOnCheckedListener event will not execute at this time.
                setChecked(newValue);
                mPreferenceClick = false;
            }
        } else {
            mPreferenceClick = false;
        }
    }
}
