package com.torrovex.launcher;

import android.content.ContentValues;
import android.content.Context;

/**
 * Writes the model's items into the favorites table.
 */
public class ModelWriter {

    private final Context mContext;

    ModelWriter(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Places the item and inserts it under its id. */
    public void addItemToDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        if (item.id >= 0) {
            values.put(LauncherSettings.Favorites._ID, item.id);
        }
        mContext.getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, values);
    }
}
