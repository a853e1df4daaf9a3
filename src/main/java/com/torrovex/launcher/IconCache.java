package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.midelor.util.IconUtils;

import java.util.HashMap;

/**
 * The app icons at launcher size, made once per activity.
 */
public class IconCache {

    private final Context mContext;
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<>();

    IconCache(Context context) {
        mContext = context;
    }

    synchronized Bitmap getIcon(ComponentName component, ResolveInfo info) {
        Bitmap icon = mCache.get(component);
        if (icon == null) {
            icon = IconUtils.createIconBitmap(info.loadIcon(mContext.getPackageManager()), mContext);
            mCache.put(component, icon);
        }
        return icon;
    }

    /** The app's icon at launcher size, or null when the app has no launcher activity. */
    public Bitmap getThemeIconFromIconCache(ComponentName component) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(component);
        ResolveInfo info = mContext.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : getIcon(component, info);
    }

    /** The system's default app icon. */
    public Drawable getFullResDefaultActivityIcon() {
        return Resources.getSystem().getDrawable(android.R.mipmap.sym_def_app_icon, null);
    }
}
