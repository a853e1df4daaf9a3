/*
 * Stores one ARGB colour as a preference and edits it in a dialog built in code. A click or a
 * direct showDialog call copies mValue into a working colour that the swatches, hex field and
 * alpha slider all change, leaving mValue alone until OK. OK hands the working colour to
 * onColorChanged, which writes it through the overridden persistInt into LauncherPrefs, then
 * updates mValue and notifies the change listener; Cancel drops it.
 */
package com.torrovex.launcher.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.preferencelib.preferences.colorpicker.ui.ColorPickerSwatch;
import com.torrovex.launcher.setting.LauncherPrefs;

/**
 * A colour preference: a click (or showDialog) opens a picker of preset colours, with a hex field
 * and an alpha slider when enabled. The picked colour is kept in the MMKV store when the preference
 * is attached to a screen, and reaches the change listener as an Integer.
 */
public class ColorPickerPreference extends Preference implements Preference.OnPreferenceClickListener {

    /**
     * Eight opaque presets; a swatch tap takes only their RGB bits, so their full alpha never
     * replaces the alpha being edited.
     */
    private static final int[] PRESETS = {0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFFF9800,
            0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};

    private int mValue = Color.BLACK;
    private boolean mHexValueEnabled;
    private boolean mAlphaSliderEnabled;

    public ColorPickerPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceClickListener(this);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore the stored colour wins and the current mValue is only its fallback; otherwise
        // a default that is not an Integer leaves mValue as it is.
        mValue = restoreValue ? getPersistedInt(mValue)
                : defaultValue instanceof Integer ? (Integer) defaultValue : mValue;
    }

    @Override
    protected boolean persistInt(int value) {
        // shouldPersist is false without a preference manager, a key or persistence enabled; then
        // nothing is written and the caller gets false.
        if (!shouldPersist()) {
            return false;
        }
        LauncherPrefs.putInt(getKey(), value);
        return true;
    }

    @Override
    protected int getPersistedInt(int defaultReturnValue) {
        return shouldPersist() ? LauncherPrefs.getIntCustomDefault(getKey(), defaultReturnValue)
                : defaultReturnValue;
    }

    public void setHexValueEnabled(boolean enable) {
        mHexValueEnabled = enable;
    }

    public void setAlphaSliderEnabled(boolean enable) {
        mAlphaSliderEnabled = enable;
    }

    /** Takes the colour as the value and tells the change listener. */
    public void onColorChanged(int color) {
        // The colour is persisted before mValue is set and the listener runs; the listener's
        // return value is not checked, so the colour is kept whatever it answers.
        persistInt(color);
        mValue = color;
        OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
        if (listener != null) {
            listener.onPreferenceChange(this, color);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        showDialog();
        return false;
    }

    public void showDialog() {
        final Context context = getContext();
        // A one-element array, because the lambdas and listeners below may only capture
        // effectively final locals yet must change the working colour.
        final int[] color = {mValue};
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout presets = new LinearLayout(context);
        content.addView(presets);
        final EditText hex = new EditText(context);
        final SeekBar alpha = new SeekBar(context);
        for (int preset : PRESETS) {
            ColorPickerSwatch swatch = new ColorPickerSwatch(context);
            swatch.setColor(preset);
            swatch.setOnClickListener(v -> {
                // Keeps the current alpha and takes the swatch's RGB: holding 0x80FFFFFF and
                // tapping 0xFF2196F3 gives 0x802196F3, shown as "802196F3".
                color[0] = (Color.alpha(color[0]) << 24) | (((ColorPickerSwatch) v).getColor() & 0xFFFFFF);
                hex.setText(String.format("%08X", color[0]));
            });
            // Zero width with weight 1 splits the row evenly among the swatches, each 96 pixels
            // high.
            presets.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1));
        }
        if (mHexValueEnabled) {
            hex.setText(String.format("%08X", color[0]));
            hex.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    try {
                        // Parsed as a long so eight-digit values above 7FFFFFFF fit, then the cast
                        // keeps the low 32 bits: "FF2196F3" becomes 0xFF2196F3. Six digits give
                        // alpha 0; text that is not hex, including an empty field, leaves the
                        // colour unchanged.
                        color[0] = (int) Long.parseLong(s.toString(), 16);
                    } catch (NumberFormatException ignored) {
                    }
                }
            });
            content.addView(hex);
        }
        if (mAlphaSliderEnabled) {
            alpha.setMax(255);
            alpha.setProgress(Color.alpha(color[0]));
            alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The slider's 0 to 255 progress becomes the top byte: progress 128 on
                    // 0xFF2196F3 gives 0x802196F3.
                    color[0] = (progress << 24) | (color[0] & 0xFFFFFF);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            content.addView(alpha);
        }
        new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onColorChanged(color[0]))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
