package com.welrovan.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/** Lists the installed icon packs (apps answering an icon-pack action) and reports the pick. */
public class IconPackChooser {

    public interface OnIconPackChosenListener {
        void onIconPackChosen(String packageName);
    }

    /** The actions icon packs declare for launchers. */
    private static final String[] ACTIONS = {"com.novalauncher.THEME", "org.adw.launcher.THEMES",
            "com.gau.go.launcherex.theme", "com.anddoes.launcher.THEME"};

    private final List<String> mPackages = new ArrayList<>();
    private final List<CharSequence> mLabels = new ArrayList<>();

    public void init() {
        mPackages.clear();
        mLabels.clear();
    }

    public void show(final Activity activity, final OnIconPackChosenListener listener) {
        PackageManager pm = activity.getPackageManager();
        for (String action : ACTIONS) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0)) {
                if (!mPackages.contains(info.activityInfo.packageName)) {
                    mPackages.add(info.activityInfo.packageName);
                    mLabels.add(info.loadLabel(pm));
                }
            }
        }
        new AlertDialog.Builder(activity)
                .setItems(mLabels.toArray(new CharSequence[0]),
                        (dialog, which) -> listener.onIconPackChosen(mPackages.get(which)))
                .show();
    }
}
