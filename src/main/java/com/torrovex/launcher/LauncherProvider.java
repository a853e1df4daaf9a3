/*
 * Stores home-screen items in one SQLite table and exposes them through query, insert, update and
 * delete. After each write it notifies the given URI, so cursors from query, which register for
 * that URI, reload. Item ids come from an in-memory counter. The counter is read once from
 * MAX(_id) and is then kept ahead of every id inserted, whether generated here or supplied by the
 * caller. call hands out the same counter to clients through ContentResolver.call.
 */
package com.torrovex.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.torrovex.launcher.LauncherSettings.Favorites;
import com.welrovan.oreo.R;

/**
 * Keeps the home screen and dock items in the favorites table of launcher.db, and hands out new
 * item ids.
 */
public class LauncherProvider extends ContentProvider {

    /**
     * LauncherSettings builds both of its content URIs from this authority, and LauncherAppState
     * looks the provider up by it.
     */
    public static final String AUTHORITY = "com.welrovan.oreo.settings";

    private DatabaseHelper mOpenHelper;
    /**
     * Stays at -1 until generateNewItemId first reads the table's largest id.
     */
    private long mMaxItemId = -1;

    /**
     * Writes the launcher's default settings into the default preferences on the first start, before
     * LauncherPrefs moves them into MMKV. Throws when they cannot be read.
     */
    public static boolean preSetDefaultPreferences(Context context) {
        // With readAgain false the XML defaults are applied only until they have been recorded as
        // set; later calls skip them and leave values already stored unchanged.
        PreferenceManager.setDefaultValues(context, R.xml.default_preferences, false);
        return true;
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets the same directory type, because all data lives in one table.
        return "vnd.android.cursor.dir/" + Favorites.TABLE_NAME;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI does not select the table; projection, selection and sort order are passed
        // straight to SQLite.
        Cursor cursor = mOpenHelper.getReadableDatabase().query(Favorites.TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!values.containsKey(Favorites._ID)) {
            // An id is assigned here when the caller gave none, so these rows draw from the same
            // counter as call.
            values.put(Favorites._ID, generateNewItemId());
        }
        long rowId = mOpenHelper.getWritableDatabase().insert(Favorites.TABLE_NAME, null, values);
        if (rowId < 0) {
            return null;
        }
        // _ID is INTEGER PRIMARY KEY, so the returned row id equals it. Taking the max keeps the
        // counter past caller-supplied ids; e.g. with the counter at 7, an insert with id 12 makes
        // the next generated id 13.
        mMaxItemId = Math.max(mMaxItemId, rowId);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(rowId));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(Favorites.TABLE_NAME, values, selection, selectionArgs);
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(Favorites.TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (LauncherSettings.Settings.METHOD_NEW_ITEM_ID.equals(method)) {
            Bundle result = new Bundle();
            result.putLong(LauncherSettings.Settings.EXTRA_VALUE, generateNewItemId());
            return result;
        }
        // Any method other than METHOD_NEW_ITEM_ID gets null.
        return null;
    }

    /** One more than the largest id given out or stored. */
    public synchronized long generateNewItemId() {
        // The table is read lazily, on the first use only; e.g. a stored maximum of 41 makes this
        // call return 42 and the next one 43. The method is synchronized, so two callers never
        // receive the same id from it.
        if (mMaxItemId < 0) {
            try (Cursor cursor = mOpenHelper.getReadableDatabase().rawQuery(
                    "SELECT MAX(" + Favorites._ID + ") FROM " + Favorites.TABLE_NAME, null)) {
                mMaxItemId = cursor.moveToNext() ? cursor.getLong(0) : 0;
            }
        }
        return ++mMaxItemId;
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "launcher.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Declaring _ID as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, which
            // insert relies on when it returns and tracks row ids.
            db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " ("
                    + Favorites._ID + " INTEGER PRIMARY KEY,"
                    + Favorites.TITLE + " TEXT,"
                    + Favorites.INTENT + " TEXT,"
                    + Favorites.CONTAINER + " INTEGER,"
                    + Favorites.SCREEN + " INTEGER,"
                    + Favorites.CELLX + " INTEGER,"
                    + Favorites.CELLY + " INTEGER,"
                    + Favorites.SPANX + " INTEGER,"
                    + Favorites.SPANY + " INTEGER,"
                    + Favorites.ITEM_TYPE + " INTEGER,"
                    + Favorites.ICON_PACKAGE + " TEXT,"
                    + Favorites.ICON_RESOURCE + " TEXT,"
                    + Favorites.APPWIDGET_ID + " INTEGER,"
                    + Favorites.APPWIDGET_PROVIDER + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
