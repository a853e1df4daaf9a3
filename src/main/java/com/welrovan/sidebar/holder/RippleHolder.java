/*
 * Holds a row whose only looked-up view is a RippleView. It restyles the ripple only for
 * background styles 3 and 4, which give it their own background drawable and 20 pixel margins on
 * the left, right and bottom; other styles keep the layout's look.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.view.RippleView;

public final class RippleHolder extends RecyclerView.ViewHolder {

    public RippleView ripple;

    public RippleHolder( Context context , View itemView) {
        super(itemView);
        int checkBgStyle = SiderBarConfigActivity.getBackgroundStyle();
        ripple = itemView.findViewById(R.id.aq);


        // The margins are raw pixels, and the ripple's layout params must be MarginLayoutParams,
        // or the cast throws.
        if (checkBgStyle == 3) {
            ripple.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.E));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ripple.getLayoutParams();
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 20;
        } else if (checkBgStyle == 4) {

            ripple.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.C));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ripple.getLayoutParams();
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 20;

        }
    }


}
