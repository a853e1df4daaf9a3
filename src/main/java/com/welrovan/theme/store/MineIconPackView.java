/*
 * Lists installed apps that answer either of two launcher theme intents and shows each by its
 * label, with a mark on the current icon-theme package. A tap makes that package the icon theme
 * and rebuilds the list. The packages list and the adapter are filled in the same order, so a list
 * position indexes both. onInit creates the adapter, so it must run before onShow or reload.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrovan.theme.NetUtils;

import java.util.ArrayList;
import java.util.List;

/** My icon packs: the installed icon pack apps; a click makes one the icon theme (marked ✓). */
public class MineIconPackView extends TabView {
    private final ListView list;
    /**
     * Package names parallel to the adapter's rows: row n is packages.get(n).
     */
    private final List<String> packages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public MineIconPackView(Context context) {
        super(context);
        list = new ListView(context);
        addView(list);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // The list is rebuilt after the change so the ✓ moves to the newly chosen package.
        list.setOnItemClickListener((parent, view, position, id) -> {
            NetUtils.setIconThemePackage(packages.get(position));
            reload();
        });
    }

    @Override
    protected void onShow() {
        // Loads only on the first show; later shows keep the list until reload is called.
        if (adapter.isEmpty()) reload();
    }

    @Override
    public void reload() {
        PackageManager pm = getContext().getPackageManager();
        String current = NetUtils.getIconThemePackage(getContext());
        // Both lists are cleared together so their positions stay aligned.
        packages.clear();
        adapter.clear();
        Intent adw = new Intent("org.adw.launcher.THEMES");
        Intent nova = new Intent(Intent.ACTION_MAIN).addCategory("com.anddoes.launcher.THEME");
        for (Intent intent : new Intent[]{adw, nova}) {
            for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                String pkg = info.activityInfo.packageName;
                // An app that answers both intents is listed once, under its first match.
                if (packages.contains(pkg)) continue;
                packages.add(pkg);
                String label = info.loadLabel(pm).toString();
                // If current equals the package of an app labelled Pack, its row reads ✓ Pack.
                adapter.add(pkg.equals(current) ? "✓ " + label : label);
            }
        }
    }
}
