/*
 * Shows apps as single-line, centred TextViews with each app's icon drawn above its title, and
 * starts the app's intent on a tap. The list passed in is stored as is, not copied, so later
 * changes to it show once the adapter is notified. Text colour depends on the launcherPackage flag
 * given at construction.
 */
package com.example.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.SearchAppInfo;

import java.util.List;

/** Apps as icon and title; a tap starts the app. Launcher packages draw on the wallpaper, so their text is white. */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.Holder> {
    private final Context context;
    private final List<SearchAppInfo> apps;
    private final boolean launcherPackage;

    public AppAdapter(Context context, List<SearchAppInfo> apps, boolean launcherPackage) {
        this.context = context;
        this.apps = apps;
        this.launcherPackage = launcherPackage;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setMaxLines(1);
        // The colour is set once, when the view is created, so every row of one adapter shares it.
        view.setTextColor(launcherPackage ? Color.WHITE : Color.DKGRAY);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SearchAppInfo app = apps.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(app.title);
        // 48 dp in pixels; for example, a density of 2.0 gives 96 px.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        if (app.icon != null) {
            // setCompoundDrawables draws a drawable only within its bounds, so the icon gets them
            // before it is attached.
            app.icon.setBounds(0, 0, size, size);
        }
        // A null icon also clears any icon left over from the recycled view.
        view.setCompoundDrawables(null, app.icon, null, null);
        view.setOnClickListener(v -> {
            // Items without an intent ignore the tap.
            if (app.intent != null) {
                context.startActivity(app.intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
