/*
 * Defines the gallery metadata schema for Room. The open helper creates the metadata_cache table,
 * a unique index on uri and Room's identity record. The invalidation tracker watches that table,
 * and metadataDao hands out one shared MetadataDao_Impl.
 */
package com.welrovan.auto.wallpaper.gallery;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** Room's implementation of GalleryDatabase: the metadata_cache table. */
public final class GalleryDatabase_Impl extends GalleryDatabase {
    /**
     * Written into room_master_table and given to RoomOpenHelper as both identity hashes it checks
     * when it opens an existing database file.
     */
    private static final String HASH = "gallery-metadata-cache-1";
    private volatile MetadataDao metadataDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `metadata_cache` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uri` TEXT, `datetime` INTEGER, `location` TEXT)");
                // Because uri is unique, the insert adapter's OR REPLACE overwrites the existing
                // row for a photo uri instead of adding a second row.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_metadata_cache_uri` ON `metadata_cache` (`uri`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room's fixed row id 42 holds the identity hash, and OR REPLACE keeps exactly one
                // such row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{HASH});
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `metadata_cache`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Hands the opened database to RoomDatabase and initialises the invalidation
                // tracker for metadata_cache on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
            }
        }, HASH, HASH);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "metadata_cache");
    }

    @Override
    public void clearAllTables() {
        // Removes all rows but keeps the table and index. Because of AUTOINCREMENT, new ids keep
        // rising after this delete.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `metadata_cache`");
    }

    @Override
    public MetadataDao metadataDao() {
        // Double-checked locking on the volatile field: the first caller builds the DAO under the
        // lock, and later callers skip the lock.
        if (metadataDao == null) {
            synchronized (this) {
                if (metadataDao == null) metadataDao = new MetadataDao_Impl(this);
            }
        }
        return metadataDao;
    }
}
