/*
 * A shortcut item that adds its launch intent and an optional icon resource to the base item's
 * favorites values.
 */
package com.torrovex.launcher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A shortcut on the home screen or in the dock.
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public Intent.ShortcutIconResource iconResource;
    public Bitmap iconBitmap;

    public ShortcutInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        // The intent is stored as an intent URI string; a null intent stores SQL NULL.
        values.put(LauncherSettings.Favorites.INTENT, intent == null ? null : intent.toUri(0));
        // Without an icon resource, the two icon columns are left out of the values.
        if (iconResource != null) {
            values.put(LauncherSettings.Favorites.ICON_PACKAGE, iconResource.packageName);
            values.put(LauncherSettings.Favorites.ICON_RESOURCE, iconResource.resourceName);
        }
    }
}
