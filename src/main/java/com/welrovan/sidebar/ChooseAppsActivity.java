/*
 * Screen that lists every app from the launcher with a checkbox; an app shows as checked when its
 * title appears in SidebarContainerView.getSavedTools(). onCreate styles the window so content
 * draws behind the system bars, reads the app list from the Application when it implements
 * AllAppsProvider, sorts it with AppNameComparator and binds it to AppAdapter. The adapter adds
 * one footer row after the apps and tracks checked rows by position in checkedStates. Tapping a
 * row toggles its checkbox, whose changes go to AppCheckedChangeListener.
 */
package com.welrovan.sidebar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.AllAppsProvider;
import com.example.search.model.SearchAppInfo;
import com.welrovan.sidebar.utils.DeviceFlags;
import com.welrovan.sidebar.utils.DeviceUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChooseAppsActivity extends AppCompatActivity {

    public static final String TAG = ChooseAppsActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private AppAdapter adapter;
    /**
     * Rows built from allApps, holding only title and icon; they are sorted in onCreate before the
     * adapter is created, so adapter positions follow the sorted order.
     */
    private List<AppItem> appItems = new ArrayList<>();
    private Handler handler = new Handler();
    private Toolbar toolbar;
    private LinearLayout containerLayout;
    SharedPreferences.Editor prefsEditor;
    /**
     * Saved tool entries, compared against app titles in onBindViewHolder; the adapter checks this
     * list for null before use.
     */
    List<String> selectedPackages = new ArrayList<>();
    AllAppsProvider app;

    private SharedPreferences prefs;
    private ArrayList<SearchAppInfo> allApps = new ArrayList<>();

    int count = 0;

    /**
     * The saved selection is loaded before the adapter is built, because binding reads
     * selectedPackages to decide which boxes start checked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f);

        Window mWindow = getWindow();
        toolbar = findViewById(R.id.ba);
        DeviceFlags.setStatusBarColor(this, Color.parseColor("#00a8ff"));

        // On Lollipop and later the layout extends under the status and navigation bars, with a
        // semi-transparent navigation bar. The toolbar's parent is therefore pushed down by the
        // status-bar height so it stays visible. The cast needs the parent's layout params to be
        // margin params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //clear FLAG_TRANSLUCENT_STATUS flag:
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setNavigationBarColor(Color.parseColor("#4D000000"));

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) toolbar.getParent()).getLayoutParams();
            layoutParams.topMargin = DeviceFlags.getStatusBarHeight(this);
            ((ViewGroup) toolbar.getParent()).setLayoutParams(layoutParams);
        }
        // setSupportActionBar makes getSupportActionBar non-null for the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.a);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle(R.string.a);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes the screen; overridePendingTransition(0, 0) removes the exit animation.
                finish();
                overridePendingTransition(0, 0);
            }
        });

        containerLayout = findViewById(R.id.aA);
        // The empty listener makes the container clickable, so it consumes taps on its blank
        // areas.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // read the all apps list from launcher
        Application application = getApplication();
        // Without an AllAppsProvider application the list stays empty and only the footer row is
        // shown.
        if (application instanceof AllAppsProvider) {
            app = (AllAppsProvider) application;
            allApps = app.getAllApps();
            if (allApps != null && !allApps.isEmpty()) {
                for (SearchAppInfo appInfo : allApps) {
                    AppItem appItem = new AppItem();
                    appItem.title = appInfo.title;
                    appItem.icon = appInfo.icon;
                    appItems.add(appItem);
                }
            }
        }

        // read the selected apps list
        selectedPackages.clear();
        // Replaces the just-cleared list with the saved tools.
        selectedPackages = SidebarContainerView.getSavedTools();

        // sort the apps list and bind data to adapter
        Collections.sort(appItems, new AppNameComparator(this));
        recyclerView = findViewById(R.id.z);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AppAdapter(this, appItems);
        recyclerView.setAdapter(adapter);

        prefs = MMKV.mmkvWithID("sidebar_pref");
        prefsEditor = prefs.edit();

    }

    public interface CheckListener {
        void onCheckBoxClick(View v);
    }

    final class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CheckListener {
        /**
         * Maps row position to the title of each checked row; filled in onBindViewHolder from the
         * saved tools and read to set each checkbox.
         */
        HashMap<Integer, String> checkedStates = new HashMap<>();
        Context context;
        private List<AppItem> items;
        private LayoutInflater inflater;

        public AppAdapter(Context context, List<AppItem> items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer at the last position, so an empty app list still gives
            // a count of 1.
            return items.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer gets the navigation bar's height, only when the device has one, so the
            // last app row can scroll clear of the translucent navigation bar.
            if (position == getItemCount() - 1) {
                if (DeviceUtils.hasNavigationBar(context)) {
                    FooterViewHolder footerHolder = ((FooterViewHolder) holder);
                    ViewGroup.LayoutParams layoutParams = footerHolder.footerView.getLayoutParams();
                    layoutParams.height = DeviceFlags.getNavigationBarHeight(context);
                    footerHolder.footerView.setLayoutParams(layoutParams);
                }
            } else {
                String item = items.get(position).title;

                AppViewHolder appHolder = ((AppViewHolder) holder);
                // The holder records its position because checkedStates is keyed by position, not
                // by title.
                appHolder.position = position;

                if (selectedPackages != null && selectedPackages.contains(item)) {
                    checkedStates.put(appHolder.position, item);
                }

                appHolder.icon.setImageDrawable(items.get(position).icon);
                appHolder.label.setText(items.get(position).title);
                // The state is set before the new listener is attached, so restoring it does not
                // report a change through that listener.
                appHolder.checkBox.setChecked(checkedStates.containsKey(appHolder.position));
                appHolder.checkBox.setOnCheckedChangeListener(new AppCheckedChangeListener(this, holder, item));
            }
        }

        /**
         * Flipping the checkbox fires its OnCheckedChangeListener, so a tap anywhere on the row
         * acts like a tap on the box.
         */
        @Override
        public void onCheckBoxClick(View view) {
            CheckBox boxView = (CheckBox) view;
            boxView.setChecked(!boxView.isChecked());
        }

        /**
         * Each position is its own view type, so onCreateViewHolder can spot the footer by type
         * alone, and a holder is reused only for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // The type equals the position, so the last type is the footer.
            if (type == getItemCount() - 1) {
                return new FooterViewHolder(inflater.inflate(R.layout.e, viewGroup, false));
            } else {
                return new AppViewHolder(inflater.inflate(R.layout.g, viewGroup, false), this);
            }
        }

        /**
         * Row holder that forwards a tap on the whole row to the adapter, passing its checkbox.
         */
        final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView icon;
            private TextView label;
            CheckBox checkBox;
            int position;
            private CheckListener listener;

            public AppViewHolder(View itemView, CheckListener listener) {
                super(itemView);
                icon = itemView.findViewById(R.id.x);
                label = itemView.findViewById(R.id.y);
                checkBox = itemView.findViewById(R.id.w);
                itemView.setOnClickListener(this);
                this.listener = listener;
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCheckBoxClick(checkBox);
                }
            }
        }

        /**
         * Holds the spacer view whose height onBindViewHolder sets to the navigation bar's height.
         */
        final class FooterViewHolder extends RecyclerView.ViewHolder {
            private View footerView;

            public FooterViewHolder(View itemView) {
                super(itemView);
                footerView = itemView.findViewById(R.id.u);
            }
        }
    }
}
