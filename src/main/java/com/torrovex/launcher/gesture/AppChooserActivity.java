/*
 * Fills a list with the labels of every activity that answers a main launcher intent and keeps the
 * matching ResolveInfo list in the same order, so a row position is also an index into mApps. The
 * gesture row's key arrives as the "pref_key" extra that showAppChooserActivity sets.
 */
package com.torrovex.launcher.gesture;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torrovex.launcher.setting.LauncherPrefs;

import java.util.ArrayList;
import java.util.List;

/** Lists the launchable apps; the picked one becomes the "open app" action of a gesture. */
public class AppChooserActivity extends ListActivity {

    private List<ResolveInfo> mApps;

    public static void showAppChooserActivity(Activity activity, String prefKey) {
        activity.startActivity(new Intent(activity, AppChooserActivity.class).putExtra("pref_key", prefKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        mApps = getPackageManager().queryIntentActivities(launcher, 0);
        List<String> labels = new ArrayList<>();
        for (ResolveInfo app : mApps) {
            labels.add(app.loadLabel(getPackageManager()).toString());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String key = getIntent().getStringExtra("pref_key");
        ResolveInfo app = mApps.get(position);
        // Stores "package;class;label" under the row key plus "_string" before setting the row's
        // action to ACTION_OPEN_APP; a label holding ";" stays whole because the reader splits
        // into at most three parts.
        LauncherPrefs.putString(key + "_string", app.activityInfo.packageName + ";"
                + app.activityInfo.name + ";" + app.loadLabel(getPackageManager()));
        LauncherPrefs.putInt(key, GestureActionUtil.ACTION_OPEN_APP);
        finish();
    }
}
