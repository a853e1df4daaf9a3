package com.welrovan.sidebar;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A sidebar row that holds one card view (battery, storage). The card is the view of its type
 * in the row's layout; a layout without one gets a new card added at its end. The settings screen
 * can hide the card: the row then folds to nothing.
 */
public abstract class CardViewHolder<T extends View> extends RecyclerView.ViewHolder {
    private final T card;
    private final int shownHeight;

    CardViewHolder(View itemView, Class<T> type, CardFactory<T> factory) {
        super(itemView);
        T found = find(itemView, type);
        if (found == null && itemView instanceof ViewGroup) {
            found = factory.create();
            ((ViewGroup) itemView).addView(found, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        card = found;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        shownHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    interface CardFactory<T> {
        T create();
    }

    final T getCard() {
        return card;
    }

    /** The card, which takes the row's taps. */
    public View getContentView() {
        return card != null ? card : itemView;
    }

    /** Shows the row at its layout's height, or folds it to nothing. */
    public void setShown(boolean shown) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shownHeight);
        }
        if (shown) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = shownHeight;
            itemView.setVisibility(View.VISIBLE);
        } else {
            params.width = 0;
            params.height = 0;
            itemView.setVisibility(View.GONE);
        }
        itemView.setLayoutParams(params);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
