package com.torrovex.launcher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An icon with its label, as the dock and the drawer show apps.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The all-apps button's icon, drawn above the label. */
    public void setAllAppsIcon(Drawable icon) {
        setCompoundDrawables(null, icon, null, null);
    }

    /** Shows an app's icon and label. */
    public void applyFromApplicationInfo(AppInfo info) {
        setText(info.title);
        if (info.iconBitmap != null) {
            setAllAppsIcon(new BitmapDrawable(getResources(), info.iconBitmap));
        }
        updateIconScale(mIconScale);
    }

    private float mIconScale = 1f;

    /** Draws the icon at the given share of the launcher's icon size. */
    public void updateIconScale(float scale) {
        mIconScale = scale;
        Drawable icon = getCompoundDrawables()[1];
        if (icon != null) {
            int size = (int) (getResources().getDimensionPixelSize(com.welrovan.oreo.R.dimen.app_icon_size) * scale);
            icon.setBounds(0, 0, size, size);
            setCompoundDrawables(null, icon, null, null);
        }
    }

    public void setShadow(boolean shadow) {
        setShadowLayer(shadow ? 4f : 0f, 0f, shadow ? 2f : 0f, 0x8A000000);
    }

    /** Shows or hides the label, keeping its space. */
    public void setTextVisibility(boolean visible) {
        setTextColor(getTextColors().withAlpha(visible ? 255 : 0));
    }
}
