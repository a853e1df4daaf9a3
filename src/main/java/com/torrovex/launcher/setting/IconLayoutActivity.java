/*
 * Shows a row of preview app icons and lets the user change icon scale and label color, size,
 * shadow, single-line wrapping and visibility, either for the desktop or for the app drawer,
 * chosen by the AppearanceType launch extra. onCreate turns that extra into mLayoutType, collects
 * the preview icons, fills them from the loaded app list and wires the icon-scale seek bar, then
 * calls each setupLabel method. Each setup method picks a desktop or drawer key from mLayoutType,
 * applies the stored value to every preview icon and to its control, and installs a listener that
 * saves new values and reapplies them to the same icons. Every setup method therefore needs mIcons
 * and mLayoutType to be filled first.
 */
package com.torrovex.launcher.setting;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welrovan.oreo.R;
import com.material.widget.Switch;
import com.torrovex.launcher.AllAppsList;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.DeviceProfile;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.colorpicker.ColorPickerPreference;
import com.torrovex.launcher.setting.data.SettingData;
import com.preferencelib.preferences.colorpicker.ui.ColorPickerSwatch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IconLayoutActivity extends AppCompatActivity {

    /**
     * Background app list from the launcher model; its first entries supply the apps shown in the
     * preview.
     */
    private AllAppsList mAppsList;
    Context mContext;
    DeviceProfile mDeviceProfile;
    private AppCompatSeekBar mIconSizeSeekBar;
    private Switch mIconSizeSwitch;
    TextView mIconSizeTextView;
    ColorPickerSwatch mLabelColorSwatch;
    AppCompatCheckedTextView mLabelShadowCheckBox;
    private View mLabelShadowContainer;
    private View mLabelSingleContainer;
    AppCompatCheckedTextView mLabelSingleLineCheckBox;
    private AppCompatSeekBar mLabelSizeSeekBar;
    private Switch mLabelVisibleSwitch;
    private LinearLayout mPreviewIconParent;
    private Toolbar mToolbar;
    private ViewGroup mContainerView;
    /**
     * 1 selects the desktop keys and base sizes, 0 the drawer ones; onCreate sets it from the
     * launch extra, so the default of 1 only holds before that.
     */
    int mLayoutType = 1;
    private float mDensity = 0.0f;
    /**
     * Preview icons in the child order of preview_icons; every setup method and listener loops
     * over this list.
     */
    List<BubbleTextView> mIcons = new ArrayList<BubbleTextView>();

    /**
     * Reads the stored label color for the current mode, falling back to that mode's theme color
     * resource, paints the swatch and every preview icon with it, and makes the swatch open a
     * color picker.
     */
    private void setupLabelColor() {
        String key;
        int defColor;
        if (this.mLayoutType ==  1) {
            key = "ui_desktop_text_color_dark";
            defColor = ContextCompat.getColor(this.mContext, R.color.workspace_icon_text_color);
        } else {
            key = "ui_drawer_color";
            defColor = ContextCompat.getColor(this.mContext, R.color.allapps_icon_text_color);
        }
        final int color = SettingsProvider.getIntCustomDefault(key, defColor);
        for (BubbleTextView icon : this.mIcons) {
            icon.setTextColor(color);
        }
        this.mLabelColorSwatch.setColor(color);
        this.mLabelColorSwatch.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // A new picker is built on each tap and seeded with the currently stored color,
                // not the one read when the screen opened, so repeated edits start from the latest
                // saved value.
                ColorPickerPreference preferenceColorPicker = new ColorPickerPreference(IconLayoutActivity.this);
                preferenceColorPicker.setKey("ui_dock_background_color");
                preferenceColorPicker.setHexValueEnabled(true);
                preferenceColorPicker.setAlphaSliderEnabled(true);
                preferenceColorPicker.onColorChanged(SettingsProvider.getIntCustomDefault(key, defColor));
                preferenceColorPicker.showDialog();
                // The chosen color is saved under the mode's label color key, then the swatch and
                // all preview icons are repainted; returning true lets the preference accept the
                // change.
                preferenceColorPicker.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public final boolean onPreferenceChange(Preference preference, Object newValue) {
                        int color = (Integer) newValue;
                        LauncherPrefs.putInt(key, color);
                        mLabelColorSwatch.setColor(color);
                        for (BubbleTextView icon : mIcons) {
                            icon.setTextColor(color);
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Label shadow is off unless a stored value says otherwise.
     */
    private void setupLabelShadow() {
        String key;
        if (this.mLayoutType == 1) {
            key = "ui_desktop_text_shadow";
        } else {
            key = "ui_drawer_text_shadow";
        }
        boolean shadow = SettingsProvider.getBooleanCustomDefault(key, false);
        this.mLabelShadowCheckBox.setChecked(shadow);
        for (BubbleTextView icon : this.mIcons) {
            icon.setShadow(shadow);
        }
        this.mLabelShadowCheckBox.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The checked text view does not toggle itself on click, so the state is flipped
                // here before it is saved and applied.
                mLabelShadowCheckBox.setChecked(!mLabelShadowCheckBox.isChecked());
                LauncherPrefs.putBoolean(key, mLabelShadowCheckBox.isChecked());
                boolean shadow = mLabelShadowCheckBox.isChecked();
                for (BubbleTextView icon : mIcons) {
                    icon.setShadow(shadow);
                }
            }
        });
    }

    private void setupLabelSingleLine() {
        String key;
        if (this.mLayoutType == 1) {
            key = "ui_desktop_text_single_lines";
        } else {
            key = "ui_drawer_text_single_lines";
        }
        // Labels default to a single line when no value is stored.
        boolean singleline = SettingsProvider.getBooleanCustomDefault(key, true);
        this.mLabelSingleLineCheckBox.setChecked(singleline);
        for (BubbleTextView icon : this.mIcons) {
            icon.setSingleLine(singleline);
        }
        this.mLabelSingleLineCheckBox.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                mLabelSingleLineCheckBox.setChecked(!mLabelSingleLineCheckBox.isChecked());
                boolean singleline = mLabelSingleLineCheckBox.isChecked();
                LauncherPrefs.putBoolean(key, singleline);
                for (BubbleTextView icon : mIcons) {
                    icon.setSingleLine(singleline);
                }
            }
        });
    }

    /**
     * The stored value is a multiplier on the device profile's base label size for the mode, not
     * an absolute size; sizes are set in pixels, so the profile's pixel value is used unchanged.
     */
    private void setupLabelTextSize() {
        String key;
        if (this.mLayoutType == 1) {
            key = "ui_desktop_text_size";
        } else {
            key = "ui_drawer_text_size";
        }
        final float scale = SettingsProvider.getFloatCustomDefault(key);
        // Example: with a 40 px base and a stored scale of 1.2, labels become 48 px, and the seek
        // bar below gets 10 * 1.2 - 8 = 4.
        float textSizePx = (this.mLayoutType == 1 ? this.mDeviceProfile.iconTextSizePx : this.mDeviceProfile.allAppsIconTextSizePx) * scale;
        for (BubbleTextView icon : this.mIcons) {
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
        // Seek bar progress 0 stands for a text scale of 0.8
        this.mLabelSizeSeekBar.setProgress((int) ((10.0f * scale) - 8.0f));
        this.mLabelSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping above: progress 2 gives (2 + 8) * 0.1 = 1.0, the base
                // size, and progress 0 gives 0.8. The value is saved on every change, so dragging
                // writes each value passed through.
                float scale = (progress + 8) * 0.1f;
                LauncherPrefs.putFloat(key, scale);
                float textSizePx = (mLayoutType == 1 ? mDeviceProfile.iconTextSizePx : mDeviceProfile.allAppsIconTextSizePx) * scale;
                for (BubbleTextView icon : mIcons) {
                    icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                }
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Labels are visible by default; unlike the check boxes, the switch reports its new state, so
     * the listener uses isChecked directly.
     */
    private void setupLabelVisible() {
        String key;
        if (this.mLayoutType == 1) {
            key = "ui_desktop_text_visible";
        } else {
            key = "ui_drawer_text_visible";
        }
        boolean visible = SettingsProvider.getBooleanCustomDefault(key, true);
        this.mLabelVisibleSwitch.setChecked(visible);
        for (BubbleTextView icon : this.mIcons) {
            icon.setTextVisibility(visible);
        }
        this.mLabelVisibleSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            public final void onCheckedChanged(Switch buttonView, boolean isChecked) {
                LauncherPrefs.putBoolean(key, isChecked);
                for (BubbleTextView icon : mIcons) {
                    icon.setTextVisibility(isChecked);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the opening transition; onPause does the same for the exit.
        overridePendingTransition(0, 0);
        setContentView(R.layout.icon_layout_activity);
        LauncherAppState app = LauncherAppState.getInstance(getApplicationContext());
        this.mContext = getApplicationContext();
        // This profile supplies the base label sizes that setupLabelTextSize multiplies.
        this.mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this.mContext);
        this.mDensity = getResources().getDisplayMetrics().density;
        Bundle arguments = getIntent().getExtras();
        // Any value other than desktop, including a missing one, selects drawer mode (0).
        this.mLayoutType = TextUtils.equals("desktop", arguments.getString("AppearanceType")) ? 1 : 0;
        this.mToolbar = findViewById(R.id.toolbar);
        this.mContainerView = findViewById(R.id.fragment_container);
        this.mPreviewIconParent = findViewById(R.id.preview_icons);
        // Every child of the preview container is cast to BubbleTextView, so that container may
        // hold only such views.
        for (int i = 0; i < this.mPreviewIconParent.getChildCount(); i++) {
            this.mIcons.add((BubbleTextView) this.mPreviewIconParent.getChildAt(i));
        }
        // In drawer mode the preview background takes the drawer's background color for the four
        // listed styles; any other style keeps the layout's own background.
        if (this.mLayoutType == 0) {
            String drawerStyle = SettingData.getDrawerBgColorStyle();
            final int drawerColor = SettingData.getDrawerBgColor();
            if (TextUtils.equals(drawerStyle, "Dark") || TextUtils.equals(drawerStyle, "Transparent") || TextUtils.equals(drawerStyle, "Light") || TextUtils.equals(drawerStyle, "Custom")) {
                this.mContainerView.setBackgroundColor(drawerColor);
            }
        }
        this.mIconSizeSeekBar = findViewById(R.id.scale_seekbar);
        this.mIconSizeSwitch = findViewById(R.id.scale_switch);
        this.mIconSizeTextView = findViewById(R.id.scale_textview);
        this.mLabelVisibleSwitch = findViewById(R.id.label_visible);
        this.mLabelSizeSeekBar = findViewById(R.id.label_size_seekbar);
        this.mLabelSingleContainer = findViewById(R.id.label_single_line_frame);
        this.mLabelShadowContainer = findViewById(R.id.label_shadow_frame);
        this.mLabelShadowCheckBox = findViewById(R.id.label_shadow);
        this.mLabelSingleLineCheckBox = findViewById(R.id.label_single_line);
        this.mLabelColorSwatch = findViewById(R.id.label_color);
        this.mToolbar.setTitle(getTitle());
        setSupportActionBar(this.mToolbar);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        this.mAppsList = app.getModel().mBgAllAppsList;
        // Icons are filled in order from the start of the app list; if there are fewer apps than
        // preview icons, the extra icons keep what the layout gave them.
        if (this.mAppsList.data.size() > 0) {
            for (int i = 0; i < this.mAppsList.data.size() && i < this.mIcons.size(); i++) {
                this.mIcons.get(i).applyFromApplicationInfo(this.mAppsList.data.get(i));
            }
        }
        String key;
        if (this.mLayoutType == 1) {
            key = "ui_desktop_icon_scale";
        } else {
            key = "ui_drawer_icon_scale";
        }
        // Example: a stored scale of 1.1 gives progress 30 and the text 110 %.
        final float iconScale = SettingsProvider.getFloatCustomDefault(key);
        for (BubbleTextView icon : this.mIcons) {
            icon.updateIconScale(iconScale);
        }
        // Seek bar progress 0 stands for an icon scale of 80 %
        int progress = (int) ((100.0f * iconScale) - 80.0f);
        this.mIconSizeSeekBar.setProgress(progress);
        this.mIconSizeTextView.setText((progress + 80) + " %");
        this.mIconSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Progress 20 shows 100 % and saves 1.0; the scale is saved and applied on every
            // change, not only when the drag stops.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mIconSizeTextView.setText((progress + 80) + " %");
                float scale = (float) ((progress + 80) * 0.01d);
                LauncherPrefs.putFloat(key, scale);
                for (BubbleTextView icon : mIcons) {
                    icon.updateIconScale(scale);
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The label setups run only after mIcons has been filled and given app data, so each can
        // apply its stored value to the icons at once.
        setupLabelColor();
        setupLabelTextSize();
        setupLabelShadow();
        setupLabelSingleLine();
        setupLabelVisible();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
        // Ends the analytics session paired with the MobclickAgent.onResume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
