package com.midelor;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.UserHandle;

import java.util.ArrayList;

/**
 * A launchable app as the app picker lists it. The picker's first load fills {@link #appCache}, which
 * later pickers of the process start from.
 */
public class AppInfo2 {
    public static final ArrayList<AppInfo2> appCache = new ArrayList<>();

    public boolean checked;
    public ComponentName componentName;
    public Bitmap iconBitmap;
    public String title;
    public Intent intent;
    public String packageName;
    public UserHandle user;

    public AppInfo2(String title, Bitmap icon, String packageName, UserHandle user, Intent intent, ComponentName componentName) {
        this.title = title;
        this.iconBitmap = icon;
        this.packageName = packageName;
        this.user = user;
        this.intent = intent;
        this.componentName = componentName;
    }

    /** A copy of the cached apps; empty until a picker has loaded them. */
    public static ArrayList<AppInfo2> allApps() {
        synchronized (appCache) {
            return new ArrayList<>(appCache);
        }
    }
}
