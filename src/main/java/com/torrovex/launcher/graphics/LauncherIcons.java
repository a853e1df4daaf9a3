package com.torrovex.launcher.graphics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.midelor.util.IconUtils;

/** Makes launcher-size icon bitmaps. */
public final class LauncherIcons {

    /** The icon a shortcut names by resource ("package:drawable/name"), or null when not found. */
    public static Bitmap createIconBitmap(Intent.ShortcutIconResource iconRes, Context context) {
        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(iconRes.packageName);
            int id = resources.getIdentifier(iconRes.resourceName, null, null);
            return id == 0 ? null : IconUtils.createIconBitmap(resources.getDrawable(id, null), context);
        } catch (Exception e) {
            return null;
        }
    }
}
