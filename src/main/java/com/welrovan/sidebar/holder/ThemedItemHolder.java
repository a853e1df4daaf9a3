/*
 * Holds a list item with a title, subtitle, caption, icon, divider and strip view, and colors them
 * once from the background style in SiderBarConfigActivity. A first chain picks the text and
 * divider colors per style, using the theme color from SidebarUtils for style 4 when one is set. A
 * second chain then sets the item background drawable for styles 1 to 3. Style 4 keeps the
 * layout's own background, and styles 3 and 4 also change the item's side margins.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.SidebarUtils;

public final class ThemedItemHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView subtitle;
    public TextView caption;
    public LinearLayout content;
    public View divider;
    public View strip;

    public ImageView icon;

    public ThemedItemHolder( Context context , View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.ao);
        this.subtitle = itemView.findViewById(R.id.al);
        this.icon = itemView.findViewById(R.id.an);
        this.caption = itemView.findViewById(R.id.ak);
        this.content = itemView.findViewById(R.id.as);
        this.divider = itemView.findViewById(R.id.ai);
        this.strip = itemView.findViewById(R.id.R);

        /**
         * APPLY THEME CHANGES FOR THE BACKGROUND STYLE
         * DIVIDER AND TEXT VIEW
         */
        int checkBgStyle = SiderBarConfigActivity.getBackgroundStyle();
        // Each branch sets all five colored views (title, subtitle, caption, divider and strip),
        // so no style leaves them at their layout defaults.
        if (checkBgStyle == 1) {
            title.setTextColor(Color.WHITE);
            subtitle.setTextColor(context.getResources().getColor(R.color.i));
            caption.setTextColor(context.getResources().getColor(R.color.i));
            divider.setBackgroundColor(context.getResources().getColor(R.color.i));
            strip.setBackgroundColor(context.getResources().getColor(R.color.g));
        } else if (checkBgStyle == 2) {
            title.setTextColor(context.getResources().getColor(R.color.j));
            subtitle.setTextColor(context.getResources().getColor(R.color.h));
            caption.setTextColor(context.getResources().getColor(R.color.h));
            divider.setBackgroundColor(context.getResources().getColor(R.color.h));
            strip.setBackgroundColor(context.getResources().getColor(R.color.f));
        } else if (checkBgStyle == 3) {
            itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.D));
            // The cast requires the item's layout params to be MarginLayoutParams; the 20 values
            // are raw pixels.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            params.leftMargin = 20;
            params.rightMargin = 20;
            title.setTextColor(context.getResources().getColor(R.color.j));
            subtitle.setTextColor(context.getResources().getColor(R.color.r));
            caption.setTextColor(context.getResources().getColor(R.color.r));
            divider.setBackgroundColor(context.getResources().getColor(R.color.r));
            strip.setBackgroundColor(context.getResources().getColor(R.color.f));
        } else if (checkBgStyle == 4) {
            // ADD SIDE MARGINS
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Style 4 margins go through dpToPx, so 10 dp scales with density, unlike the fixed 20
            // pixels of style 3.
            params.leftMargin = SidebarUtils.dpToPx(10, dm);
            params.rightMargin = SidebarUtils.dpToPx(10, dm);
            // CHECK FOR A THEME COLOR
            int themeColor = SidebarUtils.getThemeColor();
            // A value of -1 is read as no theme color, so every text and the divider fall back to
            // color resource q and the strip to g.
            if (themeColor == -1) {
                title.setTextColor(context.getResources().getColor(R.color.q));
                subtitle.setTextColor(context.getResources().getColor(R.color.q));
                caption.setTextColor(context.getResources().getColor(R.color.q));
                divider.setBackgroundColor(context.getResources().getColor(R.color.q));
                strip.setBackgroundColor(context.getResources().getColor(R.color.g));
            } else {
                // With a theme color set, the texts and divider take it unchanged, while the strip
                // gets a blend of it with resource g, computed by SidebarUtils.blendColors and
                // stored back into themeColor.
                title.setTextColor(themeColor);
                subtitle.setTextColor(themeColor);
                caption.setTextColor(themeColor);
                divider.setBackgroundColor(themeColor);
                themeColor = SidebarUtils.blendColors(themeColor, context.getResources().getColor(R.color.g));
                strip.setBackgroundColor(themeColor);
            }
        }

        // This second chain runs after the colors are set and only touches the item background;
        // style 4 matches no branch, so its background stays as inflated.
        if (checkBgStyle == 1) {
            itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.r));
        } else if (checkBgStyle == 2) {
            itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.s));
        }

        else if (checkBgStyle == 3) {
           itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.D));

        }

    }
}
