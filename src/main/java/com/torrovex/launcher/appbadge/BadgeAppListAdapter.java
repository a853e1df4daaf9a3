/*
 * Shows one row per app with its icon, title and check box, and keeps the set of checked packages
 * both in mSelected and in preferences. The set is read once in the constructor. After that, every
 * tap toggles one package and rewrites the whole stored string. Rows stay disabled until
 * updateChargeState(true) is called.
 */
package com.torrovex.launcher.appbadge;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The apps with a check each; a tap adds or removes the app's package in "pref_show_badge_app"
 * (";"-separated), the apps whose icons show a notification badge.
 */
public class BadgeAppListAdapter extends RecyclerView.Adapter<BadgeAppListAdapter.Holder> {

    private final Context mContext;
    private final boolean mShowCheck;
    private final ArrayList<AppInfo> mApps;
    private final ArrayList<String> mSelected = new ArrayList<>();
    private boolean mIsCharge;

    public BadgeAppListAdapter(Context context, boolean showCheck, ArrayList<AppInfo> apps) {
        mContext = context;
        mShowCheck = showCheck;
        mApps = apps;
        String stored = LauncherPrefs.getStringCustomDefault("pref_show_badge_app", "");
        // The empty check stops "" from being split into one empty package name; "a;b" gives [a,
        // b].
        if (!TextUtils.isEmpty(stored)) {
            mSelected.addAll(Arrays.asList(stored.split(";")));
        }
    }

    /** Prime users may change the list. */
    public void updateChargeState(boolean isCharge) {
        mIsCharge = isCharge;
        // Rebinds every row so that each row's enabled state follows the new value.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.badge_app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppInfo app = mApps.get(position);
        String pkg = app.componentName.getPackageName();
        holder.title.setText(app.title);
        holder.icon.setImageDrawable(app.iconBitmap == null ? null
                : new BitmapDrawable(mContext.getResources(), app.iconBitmap));
        // The check state is still set while the box is hidden.
        holder.check.setVisibility(mShowCheck ? View.VISIBLE : View.GONE);
        holder.check.setChecked(mSelected.contains(pkg));
        // A disabled row does not deliver taps to the click listener below.
        holder.itemView.setEnabled(mIsCharge);
        holder.itemView.setOnClickListener(v -> {
            // remove returns false when the package is absent, so one tap either adds or removes
            // it; e.g. [a, b] tapped on a saves "b", and then a tap on c saves "b;c". If the
            // stored string held a package twice, a tap removes only one copy and the box stays
            // checked.
            if (!mSelected.remove(pkg)) {
                mSelected.add(pkg);
            }
            LauncherPrefs.putString("pref_show_badge_app", TextUtils.join(";", mSelected));
            holder.check.setChecked(mSelected.contains(pkg));
        });
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final CheckBox check;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.badge_app_icon);
            title = view.findViewById(R.id.badge_app_title);
            check = view.findViewById(R.id.badge_app_check);
        }
    }
}
