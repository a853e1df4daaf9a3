/*
 * Binds one action row of a RecyclerView. It looks up the icon, label, ripple and row views, then
 * pushes the container down when the status bar is taller than 60. Finally it styles the icon and
 * label from the background style read once from SiderBarConfigActivity. Because the style is read
 * only in the constructor, a holder keeps the look of the style in force when it was created; the
 * public icon, label and ripple fields are left for callers to fill.
 */
package com.welrovan.sidebar.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.SidebarUtils;
import com.welrovan.sidebar.view.RippleView;

/**
 * HOLDER CLASS FOR SHOWING THE ACTION ITEM
 */

public final class ActionHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView label;
    private RelativeLayout container;
    public RippleView ripple;
    private LinearLayout row;

    public ActionHolder( Context context , View itemView) {
        super(itemView);
        this.container = itemView.findViewById(R.id.aW);
        this.ripple = itemView.findViewById(R.id.aU);
        this.label = itemView.findViewById(R.id.aX);
        this.icon = itemView.findViewById(R.id.aV);
        this.row = itemView.findViewById(R.id.ax);

        // The context must be an Activity, or this cast throws ClassCastException; the status bar
        // height comes from SidebarUtils.
        int pad = SidebarUtils.getStatusBarHeight((Activity) context);

        // Only the excess over 60 becomes a top margin: a height of 84 gives topMargin 24, while
        // 60 or less leaves the margin untouched.
        if (pad > 60) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            params.topMargin = pad - 60;
        }

        /**
         * APPLY THEME CHANGES FOR THE BACKGROUND STYLE ICON AND TEXT VIEW
         */
        int checkBgStyle = SiderBarConfigActivity.getBackgroundStyle();

        if (checkBgStyle == 1) {

            // INVISIBLE hides the text but keeps its space in the row, unlike style 4, which uses
            // GONE and collapses it.
            this.label.setVisibility(View.INVISIBLE);
            this.label.setTextColor(Color.WHITE);

            icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.S));

        } else if (checkBgStyle == 2) {

            label.setTextColor(context.getResources().getColor(R.color.l));
            icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.R));

        } else if (checkBgStyle == 3) {

            container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.F));

            // ADJUST THE SIZE OF THE CONTAINER
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            params.leftMargin = SidebarUtils.dpToPx(10, dm);
            params.rightMargin = SidebarUtils.dpToPx(10, dm);

            label.setTextColor(context.getResources().getColor(R.color.r));
            icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.T));

        } else if (checkBgStyle == 4) {
            // HIDE THE LABEL AND TINT THE ICON WITH THE THEME COLOR
            this.label.setVisibility(View.GONE);
            this.label.setTextColor(Color.WHITE);
            int themeColor = SidebarUtils.getThemeColor();
            Drawable drawable = context.getResources().getDrawable(R.drawable.S);
            // A value of -1 is treated as no theme color, so the drawable keeps its own colors;
            // otherwise SRC_ATOP paints the theme color over the drawable's opaque pixels.
            if (themeColor != -1)
                drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);

            icon.setBackgroundDrawable(drawable);

        }


    }
}
