/*
 * Shows the sidebar settings rows in a RecyclerView, each row having a title and an on/off toggle
 * image. Each position has a fixed meaning: 0 is memory clean, 1 is battery manage, 2 is storage
 * manage and 3 is news loading, and each is backed by a boolean in the sidebar_pref store. Binding
 * a row reads its stored value, caches it in a field and draws the row through applyState. A tap
 * on the toggle goes to SettingsItemClickListener, which writes to the store and rebinds the list.
 */
package com.welrovan.sidebar.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SidebarContainerView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

public final class SettingsAdapter extends RecyclerView.Adapter {
    private final int requestCode;
    /**
     * The titles in display order; their count sets getItemCount, and the first four positions map
     * to the stored flags.
     */
    private ArrayList<String> items;
    /**
     * Read once in the constructor, so a later change in the default store is not seen until a new
     * adapter is built.
     */
    private boolean nightMode;
    private boolean loadNews;
    private boolean showMemoryClean;
    private boolean showBatteryManage;
    private boolean showStorageManage;
    /**
     * Package-visible so that the click listener can reuse and replace it.
     */
    SharedPreferences prefs;
    Context context;
    private RecyclerView recyclerView;

    public static final class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public ImageView toggle;

        public SettingsViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.title = view.findViewById(R.id.bc);
            this.toggle = view.findViewById(R.id.S);
        }

        @Override
        public final void onClick(View view) {
        }
    }

    public SettingsAdapter(Context context, ArrayList<String> items, RecyclerView recyclerView) {
        this.requestCode = 123;
        this.items = new ArrayList<>();
        this.nightMode = false;
        this.nightMode = MMKV.defaultMMKV().getBoolean("sidebar_night_key", false);
        this.items = items;
        this.prefs = MMKV.mmkvWithID("sidebar_pref");
        // News loading falls back to SidebarContainerView.newsEnabledByDefault when it is unset,
        // while the three tool rows default to shown.
        this.loadNews = this.prefs.getBoolean("load_news", SidebarContainerView.newsEnabledByDefault);
        this.showMemoryClean = this.prefs.getBoolean("showMemoryClean", true);
        this.showBatteryManage = this.prefs.getBoolean("showBatteryManage", true);
        this.showStorageManage = this.prefs.getBoolean("showStorageManage", true);
        this.recyclerView = recyclerView;
        this.context = context;
    }

    /**
     * Enabled rows get full-strength text and the on image, and disabled rows get faded text and
     * the off image; night mode decides which shade of each is used.
     */
    public final void applyState(boolean enabled, TextView textView, ImageView imageView) {
        if (enabled) {
            textView.setTextColor(Color.parseColor(this.nightMode ? "#ffffff" : "#ff666666"));
            imageView.setImageResource(R.drawable.n);
        } else {
            textView.setTextColor(Color.parseColor(this.nightMode ? "#999999" : "#ffcccccc"));
            imageView.setImageResource(R.drawable.o);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SettingsViewHolder settingsViewHolder = (SettingsViewHolder) viewHolder;
        settingsViewHolder.title.setText(this.items.get(position));
        // A new listener is made on each bind so that it is tied to this position and holder.
        settingsViewHolder.toggle.setOnClickListener(new SettingsItemClickListener(this, position, settingsViewHolder));
        // The store is fetched again on every bind so the row shows the values written by the
        // click listener.
        this.prefs = MMKV.mmkvWithID("sidebar_pref");
        if (position == 0) {
            boolean memoryClean = this.prefs.getBoolean("showMemoryClean", true);
            this.showMemoryClean = memoryClean;
            applyState(memoryClean, settingsViewHolder.title, settingsViewHolder.toggle);
        } else if (position == 1) {
            boolean batteryManage = this.prefs.getBoolean("showBatteryManage", true);
            this.showBatteryManage = batteryManage;
            applyState(batteryManage, settingsViewHolder.title, settingsViewHolder.toggle);
        } else if (position == 2) {
            boolean storageManage = this.prefs.getBoolean("showStorageManage", true);
            this.showStorageManage = storageManage;
            applyState(storageManage, settingsViewHolder.title, settingsViewHolder.toggle);
        } else if (position == 3) {
            boolean news = this.prefs.getBoolean("load_news", SidebarContainerView.newsEnabledByDefault);
            this.loadNews = news;
            TextView textView = settingsViewHolder.title;
            ImageView imageView = settingsViewHolder.toggle;
            if (news) {
                textView.setTextColor(Color.parseColor(this.nightMode ? "#ffffff" : "#ff666666"));
                imageView.setImageResource(R.drawable.n);
                return;
            }
            if (this.nightMode) {
                textView.setTextColor(Color.parseColor("#999999"));
            } else {
                textView.setTextColor(Color.parseColor("#ffcccccc"));
            }
            imageView.setImageResource(R.drawable.o);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SettingsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.A, viewGroup, false));
    }
}
