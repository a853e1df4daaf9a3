/*
 * Rebuilds the row from scratch on each bind: it looks up the icon pack's resources by package
 * name, renders each listed drawable into a square bitmap at launcher icon size, and adds one
 * clickable ImageView per drawable, all sharing the same listener.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** One row of icons of an icon pack; each icon is an ImageView holding a BitmapDrawable. */
public class IconSingleListItemView extends LinearLayout {

    public IconSingleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the pack's drawables of the given resource ids; a click goes to the listener. */
    public void bind(int row, ArrayList<String> resIds, String packageName, View.OnClickListener listener) {
        // Cleared first so a rebind replaces the old icons instead of adding to them; an
        // unreadable package leaves the row empty.
        removeAllViews();
        Resources resources;
        try {
            resources = getContext().getPackageManager().getResourcesForApplication(packageName);
        } catch (Exception e) {
            return;
        }
        int size = getResources().getDimensionPixelSize(com.welrovan.oreo.R.dimen.app_icon_size);
        for (String resId : resIds) {
            // Each entry must be a decimal resource id of that package.
            Drawable drawable = resources.getDrawable(Integer.parseInt(resId), null);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(new Canvas(bitmap));
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            icon.setOnClickListener(listener);
            // Width 0 with weight 1 splits the row evenly: four icons each take a quarter.
            addView(icon, new LayoutParams(0, size, 1));
        }
    }
}
