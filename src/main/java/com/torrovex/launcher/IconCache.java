package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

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
}
