/*
 * Builds a screen whose only content is a list filled from the package manager's launcher
 * activities. loadApps fills the shared items list with one switch entry per kept package.
 * AppAdapter holds that same list and turns each entry into a row of icon, label and switch. The
 * label and icon are looked up again at each bind rather than stored in the entry.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.model.BatterySwitchItem;
import com.midelor.util.IconUtils;
import com.welrovan.sidebar.utils.MemoryUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the apps the user installed, each with a switch (on by default). Touching an app's icon
 * opens its details in the system settings. System and persistent apps are not listed.
 */
public class CleanerActivity extends Activity {

    AppAdapter adapter;
    /**
     * The one list that loadApps and AppAdapter both use; changes to it reach the screen only
     * through the adapter's notify call.
     */
    final List<BatterySwitchItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.t);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before loadApps runs, since loadApps ends by notifying it.
        adapter = new AppAdapter(this, items);
        list.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take all the height the vertical layout has left.
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(content);

        loadApps();
    }

    /** The launchable apps other than this one that MemoryUtils lets the clean stop. */
    final void loadApps() {
        items.clear();
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A package with several launcher activities comes back more than once from the query; the
        // set keeps only its first entry.
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            String packageName = info.activityInfo.packageName;
            if (packageName.equals(getPackageName()) || !MemoryUtils.isKillable(app) || !seen.add(packageName)) {
                continue;
            }
            BatterySwitchItem item = new BatterySwitchItem(packageName);
            // Every listed app starts switched on.
            item.setChecked(true);
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    static final class AppAdapter extends RecyclerView.Adapter<AppAdapter.RowHolder> {
        final CleanerActivity cleanerActivity;
        final List<BatterySwitchItem> items;

        AppAdapter(CleanerActivity cleanerActivity, List<BatterySwitchItem> items) {
            this.cleanerActivity = cleanerActivity;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // 12dp of side padding and half that above and below; the same value is the label's
            // gap from the icon.
            int padding = IconUtils.dpToPx(12, context.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView icon = new ImageView(context);
            int size = IconUtils.dpToPx(40, context.getResources().getDisplayMetrics());
            row.addView(icon, new LinearLayout.LayoutParams(size, size));

            TextView label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Width 0 with weight 1 gives the label the row's spare width, which keeps the switch
            // at the right end.
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            labelParams.leftMargin = padding;
            row.addView(label, labelParams);

            Switch toggle = new Switch(context);
            row.addView(toggle, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(row, icon, label, toggle);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            BatterySwitchItem item = items.get(position);
            PackageManager pm = cleanerActivity.getPackageManager();
            try {
                // The package can be gone by the time a row binds, for example uninstalled after
                // loadApps ran. The row then shows the package name and no icon, and clearing the
                // icon keeps a reused row from showing another app's picture.
                ApplicationInfo info = pm.getApplicationInfo(item.packageName, 0);
                holder.label.setText(pm.getApplicationLabel(info));
                holder.icon.setImageDrawable(pm.getApplicationIcon(info));
            } catch (PackageManager.NameNotFoundException e) {
                holder.label.setText(item.packageName);
                holder.icon.setImageDrawable(null);
            }
            // Rows are reused, so the switch state and both listeners are set again at every bind,
            // tied to this position's entry.
            holder.toggle.setChecked(item.isChecked());
            holder.toggle.setOnClickListener(new SwitchClickListener(this, item));
            holder.icon.setOnTouchListener(new AppDetailsTouchListener(this, item));
        }

        static final class RowHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView label;
            final Switch toggle;

            RowHolder(LinearLayout row, ImageView icon, TextView label, Switch toggle) {
                super(row);
                this.icon = icon;
                this.label = label;
                this.toggle = toggle;
            }
        }
    }
}
