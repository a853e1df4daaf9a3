/*
 * Checks under Robolectric that the icon layout screen writes each control to its own preference
 * key, and that a checkbox preference row's switch stays in step with its stored value. The icon
 * layout screen is reached the way a user gets there: SettingsScreenTest.startFromThemePage clicks
 * its row on the theme page, and the intent that row starts is used to build the activity. The
 * type in the row key, "desktop" or "drawer", therefore decides which set of keys the screen
 * writes. Dialogs are driven through the latest shadow AlertDialog, and the main looper is idled
 * before stored values are read.
 */
package com.torrovex.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.material.widget.Switch;
import com.preferencelib.preferences.colorpicker.ui.ColorPickerSwatch;
import com.torrovex.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IconLayoutAndSwitchTest {

    /** Opens the icon layout screen from its row on the settings' theme page. */
    static IconLayoutActivity open(String type) {
        // The row key is built as "pref_<type>_icon_layout", and the helper skips any other screen
        // started first, so the intent used here is always the one for IconLayoutActivity.
        return Robolectric.buildActivity(IconLayoutActivity.class, SettingsScreenTest.startFromThemePage(
                "pref_" + type + "_icon_layout", IconLayoutActivity.class)).setup().get();
    }

    /**
     * The asserts pin scale progress 30 to 1.1 (shown as "110 %") and 0 to 0.8, and label size
     * progress 4 to 1.2; each toggle read passes the opposite of the expected value as fallback,
     * so an assert only passes if the click really wrote the key.
     */
    @Test
    public void iconLayoutControlsStoreTheirKeys() {
        IconLayoutActivity desktop = open("desktop");
        ((SeekBar) desktop.findViewById(R.id.scale_seekbar)).setProgress(30);
        assertEquals(1.1f, SettingsProvider.getFloatCustomDefault("ui_desktop_icon_scale"), 0.001f);
        assertEquals("110 %", ((TextView) desktop.findViewById(R.id.scale_textview)).getText().toString());
        ((SeekBar) desktop.findViewById(R.id.label_size_seekbar)).setProgress(4);
        assertEquals(1.2f, SettingsProvider.getFloatCustomDefault("ui_desktop_text_size"), 0.001f);
        desktop.findViewById(R.id.label_shadow).performClick();
        assertTrue(LauncherPrefs.getBooleanCustomDefault("ui_desktop_text_shadow", false));
        desktop.findViewById(R.id.label_single_line).performClick();
        assertFalse(LauncherPrefs.getBooleanCustomDefault("ui_desktop_text_single_lines", true));
        desktop.findViewById(R.id.label_visible).performClick();
        assertFalse(LauncherPrefs.getBooleanCustomDefault("ui_desktop_text_visible", true));
        // a picked preset keeps its full colour
        desktop.findViewById(R.id.label_color).performClick();
        // The swatch click opens a preset dialog, and the view path (child 0, then its child 3)
        // picks the fourth cell of the first container.
        AlertDialog presets = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) ((ViewGroup) shadowOf(presets).getView()).getChildAt(0)).getChildAt(3).performClick();
        presets.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the positive button run before the stored value and the
        // swatch colour are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFF9800, LauncherPrefs.getIntCustomDefault("ui_desktop_text_color_dark", 0));
        assertEquals(0xFFFF9800, ((ColorPickerSwatch) desktop.findViewById(R.id.label_color)).getColor());

        // The drawer screen writes its own keys: its scale goes to ui_drawer_icon_scale and its
        // label colour button writes ui_drawer_color.
        IconLayoutActivity drawer = open("drawer");
        ((SeekBar) drawer.findViewById(R.id.scale_seekbar)).setProgress(0);
        assertEquals(0.8f, SettingsProvider.getFloatCustomDefault("ui_drawer_icon_scale"), 0.001f);
        drawer.findViewById(R.id.label_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(picker).getView()).getChildAt(1)).setText("FF445566");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF445566, LauncherPrefs.getIntCustomDefault("ui_drawer_color", 0));
        // The dock background key must still hold the fallback, which shows the drawer colour went
        // to no other key.
        assertEquals(0, LauncherPrefs.getIntCustomDefault("ui_dock_background_color", 0));
    }

    /**
     * The security page hosts the checkbox row whose material Switch must follow the value,
     * whether the row or the switch is clicked.
     */
    @Test
    public void checkBoxPreferenceKeepsSwitchInStepWithValue() {
        CommonSecurityAndPrivacyPrefActivity activity =
                Robolectric.buildActivity(CommonSecurityAndPrivacyPrefActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment page = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        Preference pref = page.findPreference("pref_common_enable_private_folder_apps");
        ListView list = activity.findViewById(android.R.id.list);
        // getView with no view to reuse inflates a fresh row bound to this preference; its
        // checkbox slot holds the material Switch.
        View row = pref.getView(null, list);
        Switch toggle = row.findViewById(android.R.id.checkbox);

        // Clicking the row, as the list would, turns the value on, and the switch must show it
        // too.
        pref.performClick(page.getPreferenceScreen());
        assertTrue(toggle.isChecked());
        assertTrue(LauncherPrefs.getBooleanCustomDefault("pref_common_enable_private_folder_apps", false));

        // Clicking the switch itself stores false; the read falls back to true, so only a real
        // write passes.
        toggle.performClick();
        assertFalse(LauncherPrefs.getBooleanCustomDefault("pref_common_enable_private_folder_apps", true));

        // a listener that refuses puts the switch back
        pref.setOnPreferenceChangeListener((p, v) -> false);
        // After the refusal the stored value is still the false written earlier, and the read with
        // fallback true confirms it.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(LauncherPrefs.getBooleanCustomDefault("pref_common_enable_private_folder_apps", true));
    }
}
