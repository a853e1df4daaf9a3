/*
 * Holds a row that hosts its own RecyclerView inside a container and decorates that container once
 * from the background style. Styles 1 and 2 append a divider view, and style 3 swaps the
 * background and adds pixel margins. Style 4 clears the side margins, adds an 8 dp top margin and
 * pins a bottom divider whose color depends on the theme color. The inner recycler is only looked
 * up here; filling it is left to whoever uses the public field.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.SidebarUtils;

public class NestedListHolder extends RecyclerView.ViewHolder {
    public static final String TAG = NestedListHolder.class.getSimpleName();

    public RelativeLayout container;

    public RecyclerView recycler;

    public NestedListHolder(  Context context , View itemView) {
        super(itemView);


        this.container = itemView.findViewById(R.id.aZ);
        this.recycler =  itemView.findViewById(R.id.aD);


        /**
         * APPLY THEME CHANGES FOR THE BACKGROUND STYLE
         * DIVIDER AND CONTAINER
         */
        int checkBgStyle = SiderBarConfigActivity.getBackgroundStyle();

        if (checkBgStyle == 1) {

            // Height and side margins come from dimension resources e and b, truncated to whole
            // pixels by the int cast.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.e));
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.b);
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.b);
            View v = new View(context);
            v.setBackgroundColor(context.getResources().getColor(R.color.g));
            container.addView(v, params);


        } else if (checkBgStyle == 2) {


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.d));
            View v = new View(context);
            v.setBackgroundColor(context.getResources().getColor(R.color.d));
            container.addView(v, params);


        } else if (checkBgStyle == 3) {

            container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.E));

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            // These are raw pixel values, not dp, so their visible width depends on screen
            // density.
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 20;

        } else if (checkBgStyle == 4) {

            // change the margins for this condition
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Zero side margins let the container span the full row width, while the divider
            // inside is inset by dimension c instead.
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.topMargin = SidebarUtils.dpToPx(8 , dm);

            {
                // bottom divider added here
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.e));
                // ALIGN_PARENT_BOTTOM keeps the divider on the container's bottom edge, whatever
                // the nested list's height.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.c);
                layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.c);
                View v = new View(context);
                int themeColor = SidebarUtils.getThemeColor();
                // A value of -1 means no theme color and gives the plain resource color g; any
                // other theme color is blended with g by SidebarUtils.blendColors.
                v.setBackgroundColor(themeColor==-1?
                        context.getResources().getColor(R.color.g):SidebarUtils.blendColors(themeColor, context.getResources().getColor(R.color.g))
                );
                container.addView(v, layoutParams);
            }
        }

    }
}
