/*
 * Gives the battery row its BatteryManageView card through CardViewHolder, which takes one found
 * in the row's layout or appends the one the factory builds.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.view.View;

import com.welrovan.sidebar.view.BatteryManageView;

/**
 * The sidebar's battery row (layout d, adapter position 3): a BatteryManageView card.
 */
public final class BatteryViewHolder extends CardViewHolder<BatteryManageView> {

    public BatteryViewHolder(final Context context, View itemView) {
        super(itemView, BatteryManageView.class, new CardFactory<BatteryManageView>() {
            @Override
            public BatteryManageView create() {
                // Built only when the row's layout holds no such card.
                return new BatteryManageView(context, null);
            }
        });
    }

    /**
     * Null when the row's view neither is nor holds a card and cannot take one.
     */
    public BatteryManageView getBatteryView() {
        return getCard();
    }
}
