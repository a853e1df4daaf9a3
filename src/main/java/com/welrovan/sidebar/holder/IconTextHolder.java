/*
 * Holds an icon and label tile and styles it once, at construction, from the background style in
 * SiderBarConfigActivity. Each of styles 1 to 4 sets the label color and the icon background, and
 * styles 3 and 4 also change the frame's side margins. After the styling, the shared
 * SidebarAdapter.animateItems flag decides whether the label starts hidden.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.actions.SidebarAdapter;
import com.welrovan.sidebar.utils.SidebarUtils;

/**
 * Holder class to hold the icon text tile views
 */
public final class IconTextHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView label;
    public FrameLayout frame;

    public IconTextHolder( Context context, View itemView) {
        super(itemView);
        this.icon = itemView.findViewById(R.id.aj);
        this.label = itemView.findViewById(R.id.am);
        // frame is the view whose background and side margins styles 3 and 4 change.
        this.frame = itemView.findViewById(R.id.az);

        /**
         * APPLY THEME CHANGES FOR THE BACKGROUND STYLE
         * ICON AND TEXT VIEW
         */
        int checkBgStyle = SiderBarConfigActivity.getBackgroundStyle();
        if (checkBgStyle == 1) {

            label.setTextColor(Color.WHITE);
            icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.u));

        } else if (checkBgStyle == 2) {

            label.setTextColor(context.getResources().getColor(R.color.l));
            icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.t));

        } else if (checkBgStyle == 3) {
            frame.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.F));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
            // Style 3 margins are raw pixels, whereas style 4 converts 10 dp through the display
            // metrics.
            params.leftMargin = 20;
            params.rightMargin = 20;
            label.setTextColor(context.getResources().getColor(R.color.r));
            icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.t));
        } else if (checkBgStyle == 4) {
            // ADD SIDE MARGINS
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
            params.leftMargin = SidebarUtils.dpToPx(10, context.getResources().getDisplayMetrics());
            params.rightMargin = SidebarUtils.dpToPx(10, context.getResources().getDisplayMetrics());
            int themeColor = SidebarUtils.getThemeColor();
            // A value of -1 stands for no theme color, so the label falls back to color resource
            // q; any other value becomes the label color directly.
            label.setTextColor(themeColor==-1? context.getResources().getColor(R.color.q) : themeColor );
            icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.u));
        }

        // HIDE THE LABEL WHEN ITEMS ARE ANIMATED
        if (SidebarAdapter.animateItems) {
            // INVISIBLE rather than GONE keeps the label's space, so making it visible later does
            // not resize the tile.
            this.label.setVisibility(View.INVISIBLE);
        }

    }

}
