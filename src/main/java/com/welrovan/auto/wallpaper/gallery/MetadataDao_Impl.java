/*
 * Stores and looks up cached metadata rows in the metadata_cache table through Room. insert hands
 * the entity to MetadataInsertionAdapter inside a transaction. findByUri runs a one-argument
 * select and rebuilds a Metadata from the first row, turning strings and timestamps back into Uri
 * and date values with the converter classes. Both methods and the adapter share the database
 * given to the constructor.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.database.Cursor;
import android.net.Uri;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.welrovan.auto.wallpaper.gallery.converter.DateTypeConverter;
import com.welrovan.auto.wallpaper.gallery.converter.UriTypeConverter;

public final class MetadataDao_Impl implements MetadataDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;

    @Override // com.welrovan.auto.wallpaper.gallery.MetadataDao
    public final void insert(Metadata metadata) {
        // The transaction commits only if setTransactionSuccessful is reached; if the adapter
        // throws, endTransaction in the finally block rolls the insert back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(metadata);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.welrovan.auto.wallpaper.gallery.MetadataDao
    public final Metadata findByUri(Uri uri) {
        // The query comes from Room's shared pool with one bind slot, and the finally block hands
        // it back through release.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM metadata_cache WHERE uri = ?", 1);
        String uriString = UriTypeConverter.uriToString(uri);
        // A null Uri is bound as SQL NULL, and since "uri = NULL" is never true in SQL, such a
        // lookup returns null.
        if (uriString == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uriString);
        }
        Cursor cursor = this.database.query(query);
        try {
            // Indexes are looked up by column name, so the column order of SELECT * does not
            // matter; a missing column throws.
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int uriIndex = cursor.getColumnIndexOrThrow("uri");
            int datetimeIndex = cursor.getColumnIndexOrThrow("datetime");
            int locationIndex = cursor.getColumnIndexOrThrow("location");
            Metadata metadata = null;
            // Only the first row is read; no matching row leaves metadata null.
            if (cursor.moveToFirst()) {
                Metadata loaded = new Metadata(UriTypeConverter.stringToUri(cursor.getString(uriIndex)));
                loaded.id = cursor.getLong(idIndex);
                // The isNull check keeps a NULL datetime as null instead of letting getLong turn
                // it into 0.
                loaded.datetime = DateTypeConverter.timestampToDate(cursor.isNull(datetimeIndex) ? null : Long.valueOf(cursor.getLong(datetimeIndex)));
                loaded.location = cursor.getString(locationIndex);
                metadata = loaded;
            }
            return metadata;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public MetadataDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new MetadataInsertionAdapter(this, database);
    }
}
