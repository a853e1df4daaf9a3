/*
 * Gives the storage row its StorageCardView card through CardViewHolder: one found in the row's
 * layout, or one the factory builds and appends.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.view.View;

/**
 * The sidebar's storage row (layout C, adapter position 4): a StorageCardView card.
 */
public final class StorageViewHolder extends CardViewHolder<StorageCardView> {

    public StorageViewHolder(final Context context, View itemView) {
        super(itemView, StorageCardView.class, new CardFactory<StorageCardView>() {
            @Override
            public StorageCardView create() {
                return new StorageCardView(context, null);
            }
        });
    }

    /**
     * Null when the row's view neither is nor holds a card and cannot take one.
     */
    public StorageCardView getStorageView() {
        return getCard();
    }
}
