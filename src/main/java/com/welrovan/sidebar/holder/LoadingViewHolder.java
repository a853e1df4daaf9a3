package com.welrovan.sidebar.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.R;

/**
 * Holder of the news loading row (layout q): the spinner icon the adapter turns while news loads.
 */
public final class LoadingViewHolder extends RecyclerView.ViewHolder {

    public View icon;

    public LoadingViewHolder(Context context, View itemView) {
        super(itemView);
        this.icon = itemView.findViewById(R.id.sidebar_loading_icon);
    }
}
