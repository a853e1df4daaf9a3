/*
 * Room database holding the sources and Artwork tables. getInstance builds one shared instance on
 * its first call and returns that same instance on every later call, and that instance hands out
 * the two DAOs. The package-level helpers expose RoomDatabase internals to code in this package
 * that opens the database.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

/** The artwork sources and their artworks ("muzei.db"); Room finds MuzeiDatabase_Impl by name. */
public abstract class MuzeiDatabase extends RoomDatabase {
    static final int VERSION = 1;
    private static MuzeiDatabase instance;

    /**
     * synchronized, so two threads making the first call together still build only one database;
     * the application context keeps an activity from being held.
     */
    public static synchronized MuzeiDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), MuzeiDatabase.class, "muzei.db").build();
        }
        return instance;
    }

    public abstract SourceDao sourceDao();

    public abstract ArtworkDao artworkDao();

    @Override
    public void clearAllTables() {
        // Deletes every row of Artwork and then of sources, but keeps both tables.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `Artwork`");
        db.execSQL("DELETE FROM `sources`");
    }

    /** RoomDatabase's callbacks, database and invalidation tracker, for the open helper delegate. */
    List<RoomDatabase.Callback> callbacks() {
        return mCallbacks;
    }

    void setDatabase(SupportSQLiteDatabase db) {
        mDatabase = db;
    }

    void initInvalidationTracker(SupportSQLiteDatabase db) {
        internalInitInvalidationTracker(db);
    }
}
