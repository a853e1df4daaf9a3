/*
 * Adds nothing to ImageView; its only constructor, the three-argument one, passes every argument
 * unchanged to the superclass.
 */
package com.preferencelib.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The icon of a preference row. */
public class PreferenceImageView extends ImageView {

    public PreferenceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
