/*
 * Holds one item's place and size, and onAddToDatabase copies them into the favorites table's
 * columns; id is not written.
 */
package com.torrovex.launcher;

import android.content.ContentValues;

/**
 * An item of the home screen or dock, as the favorites table keeps it.
 */
public class ItemInfo {
    /**
     * -1 marks an id, container, screen or cell not yet assigned; spans start at one cell.
     */
    public long id = -1;
    public int itemType;
    public long container = -1;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public CharSequence title;

    void onAddToDatabase(ContentValues values) {
        values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);
        values.put(LauncherSettings.Favorites.CONTAINER, container);
        values.put(LauncherSettings.Favorites.SCREEN, screenId);
        values.put(LauncherSettings.Favorites.CELLX, cellX);
        values.put(LauncherSettings.Favorites.CELLY, cellY);
        values.put(LauncherSettings.Favorites.SPANX, spanX);
        values.put(LauncherSettings.Favorites.SPANY, spanY);
        // A missing title is stored as null rather than as text.
        values.put(LauncherSettings.Favorites.TITLE, title == null ? null : title.toString());
    }
}
