/*
 * Builds the app drawer settings screen from an XML preference resource and wires listeners that
 * write the chosen values into LauncherPrefs or SettingData. Choosing a drawer background style
 * either maps the choice to a text color stored under "ui_drawer_color" or, for any other entry,
 * opens a standalone color picker whose result goes to SettingData. The grid entry opens a dialog
 * with two NumberPickers for rows and columns. Confirming it saves both values, refreshes the
 * summary and derives an icon and text scale from the device profile's cell size. The drawer style
 * choice enables or disables the grid entry, and two static reflection helpers restyle the
 * pickers' selection dividers.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.DeviceProfile;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.dialog.MaterialDialog;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.SettingsProvider;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.pref.CheckBoxPreference;
import com.preferencelib.preferences.SummaryListPreference;
import com.torrovex.launcher.colorpicker.ColorPickerPreference;

import java.lang.reflect.Field;

/**
 * Settings fragment for the drawer; all wiring happens once in onCreate, and the fields hold the
 * preferences that later listeners need to reach.
 */
public class DrawerPreFragment extends SettingPreFragment {
    static final String TAG = DrawerPreFragment.class.getName();
    SummaryListPreference pref_drawer_style;
    Preference pref_drawer_portrait_grid;
    SummaryListPreference pref_drawer_bg_color_style;
    private CheckBoxPreference pref_enable_recent_apps_section;

    /**
     * Filled in onCreate from the launcher's invariant device profile for this context.
     */
    private DeviceProfile mProfile = null;


    /**
     * Replaces NumberPicker's private divider drawable, found by reflection under
     * "mSelectionDivider", with a flat ColorDrawable of the given color. If the field is absent on
     * the running platform or cannot be written, the exception is printed and the picker keeps its
     * own divider.
     */
    static void setDividerColor(NumberPicker picker, int color) {

        try {

            Field pf = NumberPicker.class.getDeclaredField("mSelectionDivider");


            if (pf != null) {

                // Needed because the field is private; without it set() throws
                // IllegalAccessException.
                pf.setAccessible(true);

                ColorDrawable colorDrawable = new ColorDrawable(color);

                pf.set(picker, colorDrawable);


            }

        } catch (NoSuchFieldException e) {

            e.printStackTrace();

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        }

    }

    /**
     * Scans NumberPicker's declared fields for the private "mSelectionDividerHeight" and sets it
     * to 2; if no field has that name, the loop ends with the picker unchanged.
     */
    static void setNumberPickerDivider(NumberPicker numberPicker) {

        Field[] pickerFields = NumberPicker.class.getDeclaredFields();

        for (Field pf : pickerFields) {

            if (pf.getName().equals("mSelectionDividerHeight")) {

                pf.setAccessible(true);

                try {
                    pf.set(numberPicker, 2);

                } catch (IllegalAccessException e) {

                    e.printStackTrace();

                }

                // Only one field can carry this name, so the scan stops at the first hit.
                break;

            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be inflated before any findPreference call below; otherwise every
        // lookup returns null.
        addPreferencesFromResource(R.xml.preference_drawer);
        mProfile = LauncherAppState.getInstance(mContext).getInvariantDeviceProfile().getDeviceProfile(mContext);
        pref_drawer_bg_color_style = (SummaryListPreference) findPreference("pref_drawer_bg_color_style");

        if(pref_drawer_bg_color_style != null){

            pref_drawer_bg_color_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The list hands over its entry value. Only "Light", "Dark", "Transparent" and
                    // "Blur wallpaper" are recognised, and any other value counts as a custom
                    // choice.
                    CharSequence bgColorStyle =  (CharSequence)newValue;
                    int bgCol = 0;
                    // A light background gets the dark text color resource, while the three darker
                    // styles share one fixed translucent color parsed from a hex string.
                    if(TextUtils.equals("Light", bgColorStyle)){
                        bgCol = getResources().getColor(R.color.allapps_icon_text_dark_color);
                    }else if(TextUtils.equals("Dark", bgColorStyle)
                            ||TextUtils.equals("Transparent", bgColorStyle) ||TextUtils.equals("Blur wallpaper", bgColorStyle)){
                        bgCol = Color.parseColor("#DFffffff");
                    }else{
                        // The picker preference is never added to the screen. It is built here
                        // only to show its dialog, preloaded with the stored custom background
                        // color.
                        ColorPickerPreference pickerPreference = new ColorPickerPreference(getActivity());
                        pickerPreference.setKey("pref_drawer_bg_color");
                        pickerPreference.setHexValueEnabled(true);
                        pickerPreference.setAlphaSliderEnabled(true);
                        pickerPreference.onColorChanged(SettingData.getDrawerCustomBgColor());
                        pickerPreference.showDialog();
                        pickerPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                // The picked color is stored through SettingData rather than
                                // LauncherPrefs, so "ui_drawer_color" is left as it was.
                                SettingData.setDrawerIconBgColor((Integer) newValue);
                                return true;
                            }
                        });
                        // Returning before the putInt below keeps the custom branch from writing 0
                        // as the color, while still letting the list save the new entry.
                        return true;
                    }
                    // Reached only for the four named styles.
                    LauncherPrefs.putInt("ui_drawer_color",bgCol);
                    return true;
                }
            });
 
        }


        pref_drawer_portrait_grid = findPreference("ui_drawer_portrait_grid");
        // The summary reads rows x columns, with rows defaulting to 5 when unset; for example, it
        // shows "5 x 4" when the column count is 4.
        pref_drawer_portrait_grid.setSummary( SettingsProvider.getIntCustomDefault("pref_drawer_grid_row_size",5)
                + " x " + SettingsProvider.getDrawerGridColumn(getContext()));

        if (pref_drawer_portrait_grid != null)
            pref_drawer_portrait_grid.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Casts the fragment's context to Activity to get its inflater, so the
                    // fragment must be hosted by an Activity.
                    LayoutInflater layoutInflater = ((Activity)getContext()).getLayoutInflater();

                    View view = layoutInflater.inflate(R.layout.two_number_picker_preference_layout, null);

                    final NumberPicker numPicker1 = view.findViewById(R.id.picker1);

                    // Both pickers allow 3 through 12 rows or columns.
                    numPicker1.setMaxValue(12);
                    numPicker1.setMinValue(3);

                    numPicker1.setValue(SettingsProvider.getIntCustomDefault("pref_drawer_grid_row_size",5));
                    // Divider color and height are patched after the range is set; both helpers
                    // leave the picker as it was if the private fields are missing.
                    setDividerColor(numPicker1, getContext().getResources().getColor(R.color.theme_text_color));
                    setNumberPickerDivider(numPicker1);

                    TextView title1 = view.findViewById(R.id.title1);
                    title1.setText(R.string.row);


                    final NumberPicker numPicker2 = view.findViewById(R.id.picker2);

                    numPicker2.setMaxValue(12);
                    numPicker2.setMinValue(3);

                    // The column count comes from SettingsProvider, while rows are read with a
                    // default of 5.
                    numPicker2.setValue(SettingsProvider.getDrawerGridColumn(mContext));
                    setDividerColor(numPicker2, getContext().getResources().getColor(R.color.theme_text_color));
                    setNumberPickerDivider(numPicker2);

                    TextView title2 = view.findViewById(R.id.title2);
                    title2.setText(R.string.column);
                    final MaterialDialog dialog = new MaterialDialog(getContext());
                    dialog.setTitle(R.string.drawer_grid)
                            .setContentView(view)
                            .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Both values are written as soon as the user confirms; the
                                    // scale work below does not change them.
                                    LauncherPrefs.putInt("pref_drawer_grid_row_size", numPicker1.getValue());
                                    LauncherPrefs.putInt("pref_drawer_grid_cloumn_size", numPicker2.getValue());

                                    pref_drawer_portrait_grid.setSummary(numPicker1.getValue() + " x " + numPicker2.getValue());
                                    dialog.dismiss();

                                    // A fresh profile is fetched here instead of reusing mProfile,
                                    // so the cell sizes come from the profile at confirm time.
                                    DeviceProfile profile = LauncherAppState.getInstance(getContext()).getInvariantDeviceProfile().getDeviceProfile(getContext());


                                    Point cellSize = new Point();
                                    Point availWorkspaceSizePx = profile.getTotalWorkspacePadding();
                                    // Cell width is the usable width (available width minus total
                                    // workspace padding) split over the chosen column count; cell
                                    // height does the same with the row count.
                                    cellSize.x = profile.calculateCellWidth(
                                            profile.availableWidthPx - availWorkspaceSizePx.x,
                                            numPicker2.getValue());
                                    cellSize.y = profile.calculateCellHeight(
                                            profile.availableHeightPx - availWorkspaceSizePx.y,
                                            numPicker1.getValue());
                                    // 100 marks "no shrink needed"; scale drops below it only when
                                    // an icon does not fit its cell.
                                    float scale = 100.0f;


                                    float iconSizePx = profile.iconSizePx;

                                    // Example: a 120 x 150 px cell with a 150 px icon gives
                                    // 120/150 = 0.8 from the width test. The height test sees 150
                                    // * 0.8 = 120 < 150 and takes min(0.8, 150/150 * 0.8) = 0.8,
                                    // so 0.8 is stored.
                                    if (cellSize.x < iconSizePx) {
                                        scale = cellSize.x / iconSizePx;
                                    }
                                    // Height is checked against 80% of the cell, leaving the rest
                                    // of the cell for the label.
                                    if (cellSize.y * 0.8 < iconSizePx) {
                                        scale = Math.min(scale, cellSize.y / iconSizePx * 0.8f);
                                    }
                                    // When icons fit, neither preference is written, so any
                                    // earlier scale stays in place.
                                    if (scale < 100.0f) {
                                        // The same factor drives both the icon scale and the text
                                        // size.
                                        LauncherPrefs.putFloat("ui_drawer_icon_scale", scale);
                                        LauncherPrefs.putFloat("ui_drawer_text_size", scale);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                    // Returning false leaves the click to the default handling after the dialog is
                    // shown.
                    return false;
                }
            });

        pref_drawer_style = (SummaryListPreference) findPreference("ui_drawer_style");
        if(pref_drawer_style != null){
            pref_drawer_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Without the grid preference, the change is rejected, so the style value is
                    // not saved.
                    if(pref_drawer_portrait_grid == null ){
                        return  false;
                    }
                    String value = (String) newValue;
                    // The grid entry is enabled only for the "horizontal" style; every other style
                    // disables it.
                    if(TextUtils.equals(value,"horizontal")){
                        pref_drawer_portrait_grid.setEnabled(true);
                    }else{
                        pref_drawer_portrait_grid.setEnabled(false);
                    }


                    return true;
                }
            });

        }


        pref_enable_recent_apps_section = (CheckBoxPreference) findPreference("pref_enable_recent_apps_section");
        // Wired only when the checkbox exists in the inflated XML.
        if (pref_enable_recent_apps_section != null)
            SettingsActivity.setupPrimePreferenceClick(getContext(), pref_enable_recent_apps_section);



    }

}
