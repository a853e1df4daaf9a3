/*
 * Builds a divider row. For style 1 it swaps the image in view aB, and on notched screens it grows
 * the spacer to the notch height. It then creates a divider view sized for the background style
 * and inserts it as the first child of the row. Style 1 gives a thin inset line, style 2 a
 * full-width line of height d, and styles 3 and 4 a zero-height divider.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.ScreenUtils;

public final class DividerHolder extends RecyclerView.ViewHolder {
    public LinearLayout dividerRow;
    public RelativeLayout container;
    public View divider;
    public View spacer;

    public DividerHolder( Context context , View itemView) {
        super(itemView);
        this.dividerRow = itemView.findViewById(R.id.aw);
        this.container = itemView.findViewById(R.id.aG);
        this.spacer = itemView.findViewById(R.id.t);


        /**
         * APPLY THEME CHANGES FOR THE BACKGROUND STYLE
         * IMAGE AND DIVIDER
         */
        ImageView mandalaTL =  itemView.findViewById(R.id.aB);
        int checkBgStyle = SiderBarConfigActivity.getBackgroundStyle();
        if (checkBgStyle == 1) {
            mandalaTL.setImageResource(R.drawable.U);
        }

        // On notched screens the spacer height is replaced by the notch height from ScreenUtils;
        // without a notch, the layout's own spacer height stays.
        if(ScreenUtils.hasNotch(itemView.getContext())) {
            ViewGroup.LayoutParams lp = spacer.getLayoutParams();
            lp.height = ScreenUtils.getNotchHeight(itemView.getContext());
            spacer.setLayoutParams(lp);
        }

        LinearLayout.LayoutParams params = null;
        if (checkBgStyle == 1) {

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.e));
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.b);
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.b);
            divider  = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.g));

        } else if (checkBgStyle == 2) {


            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.d));
            divider  = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.f));

        } else if (checkBgStyle == 3 || checkBgStyle == 4  ) {
            // A zero height keeps a divider view in the row for these styles while it occupies no
            // space.
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

            divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.f));

        }
        // Index 0 places the divider before every view the layout already put in the row.
        dividerRow.addView(divider, 0, params);
    }
}
