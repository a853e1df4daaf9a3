/*
 * Shows the given AppInfo2 entries as item_select_app rows. Binding fills each row's check mark,
 * icon and title from its entry. A tap flips that entry's checked flag, redraws the mark and calls
 * the selection listener. The selection lives in the AppInfo2 objects themselves, so whoever holds
 * the same list reads it from there.
 */
package com.welrovan.select.activities.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midelor.AppInfo2;
import com.welrovan.select.R;
import com.welrovan.select.activities.SelectAppsActivity;

import java.util.ArrayList;

/** The picker's apps as a grid list; a tap toggles an app and tells the selection listener. */
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.Holder> {
    private final SelectAppsActivity activity;
    /**
     * The caller's list is kept by reference, so flips made by taps show up in that list.
     */
    private final ArrayList<AppInfo2> apps;
    /**
     * May stay null; the click handler checks for this before calling it.
     */
    private SelectAppsActivity.SelectionListener selectionListener;

    public AppGridAdapter(SelectAppsActivity activity, RecyclerView recyclerView, ArrayList<AppInfo2> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    public void setSelectionListener(SelectAppsActivity.SelectionListener listener) {
        this.selectionListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_select_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AppInfo2 app = apps.get(position);
        // The mark is set on every bind because a recycled holder still shows the previous row's
        // image.
        holder.check.setImageResource(app.checked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
        holder.icon.setImageBitmap(app.iconBitmap);
        holder.label.setText(app.title);
        // The listener captures the entry bound at this moment, and rebinding replaces it, so a
        // recycled row toggles its new app.
        holder.itemView.setOnClickListener(v -> {
            app.checked = !app.checked;
            // Only this row's mark is redrawn; the adapter is not notified.
            holder.check.setImageResource(app.checked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Caches the row's three views so they are found only once per inflated row.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView check;
        final ImageView icon;
        final TextView label;

        Holder(View view) {
            super(view);
            check = view.findViewById(R.id.item_check);
            icon = view.findViewById(R.id.item_icon);
            label = view.findViewById(R.id.item_label);
        }
    }
}
