/*
 * Base for the search cards whose rows are one padded TextView each. A subclass supplies only
 * text(), which turns an item into the row's text. Taps go to one optional OnItemClickListener.
 * setData swaps the list but does not notify, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.example.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A card list whose items are one text each; a tap goes to the item click listener. */
abstract class TextListAdapter<T> extends RecyclerView.Adapter<TextListAdapter.Holder> {
    final Context context;
    /**
     * Not final: setData replaces it, and subclasses read it directly.
     */
    List<T> items;
    private OnItemClickListener listener;

    TextListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Called on every bind, so the row's text always reflects the item's fields at bind time.
     */
    abstract CharSequence text(T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<T> items) {
        // Replaces the reference only; the rows change after the caller notifies the adapter, as
        // TopSitesShowRunnable does.
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 8 dp of padding on each side; for example, a density of 3.0 gives 24 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView).setText(text(items.get(position)));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, not captured at bind, so it stays right after
                // insertions or removals; it can be NO_POSITION (-1) while a layout is pending.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
