/*
 * Holds the cleanup tool row of the list and gives it the look of the current background style.
 * Styles 1 and 2 append a divider view to the container, and style 3 swaps the container
 * background and adds margins. Style 4 hides the title, spaces the tool and adds a bottom divider
 * tinted from the theme color. The constructor's context is kept so that setShown can later
 * convert dp to pixels; setShown collapses or restores the whole row by rewriting its RecyclerView
 * layout params.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.SidebarUtils;
import com.welrovan.sidebar.view.CleanupToolView;

public final class CleanupHolder extends RecyclerView.ViewHolder {

    /**
     * Kept from the constructor for setShown, which needs the display metrics each time it resizes
     * the row.
     */
    Context context;

    private View root;
    private CleanupToolView cleanupTool;
    private RelativeLayout container;

    public TextView title;

    public CleanupHolder( Context context , View itemView) {
        super(itemView);
        this.root = itemView;
        this.container = itemView.findViewById(R.id.ae);
        this.cleanupTool = itemView.findViewById(R.id.A);
        this.title = itemView.findViewById(R.id.ad);

        this.context = context;
        /**
         * APPLY THEME CHANGES FOR THE BACKGROUND STYLE
         * DIVIDER AND TEXT VIEW
         */
        int checkBgStyle = SiderBarConfigActivity.getBackgroundStyle();

        if (checkBgStyle == 1) {

            title.setTextColor(Color.WHITE);

            // The divider's height and side margins come from dimension resources, truncated to
            // whole pixels by the int cast.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.e));
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.b);
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.b);
            View v = new View(context);
            v.setBackgroundColor(context.getResources().getColor(R.color.g));
            container.addView(v, params);

        } else if (checkBgStyle == 2) {

            title.setTextColor(context.getResources().getColor(R.color.l));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.d));
            View v = new View(context);
            v.setBackgroundColor(context.getResources().getColor(R.color.d));
            container.addView(v, params);

        } else if (checkBgStyle == 3) {
            title.setTextColor(context.getResources().getColor(R.color.r));
            container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.G));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            // These margins are raw pixels, not dp, so their on-screen size varies with density,
            // unlike the dp-converted margins of style 4.
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 20;
        } else if (checkBgStyle == 4) {
            title.setVisibility(View.GONE);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            {
                // The tool's layout params must be MarginLayoutParams, or this cast throws
                // ClassCastException.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.cleanupTool.getLayoutParams();
                params.topMargin = SidebarUtils.dpToPx(20, dm);
                params.bottomMargin = SidebarUtils.dpToPx(20, dm);
            }
            {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                params.leftMargin = SidebarUtils.dpToPx(10, dm);
                params.rightMargin = SidebarUtils.dpToPx(10, dm);
                params.bottomMargin = SidebarUtils.dpToPx(0, dm);
                params.topMargin = SidebarUtils.dpToPx(0, dm);
            }

            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.e));
                // ALIGN_PARENT_BOTTOM pins the divider to the container's bottom edge, which is
                // why RelativeLayout params are built here instead of the LinearLayout params of
                // styles 1 and 2.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // BOTTOM DIVIDER
                View v = new View(context);
                int themeColor= SidebarUtils.getThemeColor();
                // A theme color of -1 means none, so the plain divider color g is used; otherwise
                // the theme color is blended with g through SidebarUtils.blendColors.
                v.setBackgroundColor(themeColor==-1? context.getResources().getColor(R.color.g) : SidebarUtils.blendColors(themeColor, context.getResources().getColor(R.color.g)));
                container.addView(v, params);
            }
        }
    }

    public CleanupToolView getCleanupTool() {
        return cleanupTool;
    }

    /**
     * SHOWS OR COLLAPSES THE ITEM BY RESIZING IT
     */
    public void setShown(boolean shown) {

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        if (shown) {

            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            params.height = SidebarUtils.dpToPx(115, dm);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.itemView.setVisibility(View.VISIBLE);
        } else {
            // The hidden row is set to GONE and also sized 0 by 0, so its params no longer reserve
            // the 115 dp height given when shown.
            this.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }


        // Reassigning the params is what makes the view lay itself out again with the new size.
        this.itemView.setLayoutParams(params);
    }

}
