/*
 * Supplies the SQL and the bindings that MetadataDao_Impl.insert uses to write a Metadata entity.
 * Room calls createQuery for the statement text and bind to fill its four placeholders in column
 * order: id, uri, datetime and location.
 */
package com.welrovan.auto.wallpaper.gallery;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrovan.auto.wallpaper.gallery.converter.DateTypeConverter;
import com.welrovan.auto.wallpaper.gallery.converter.UriTypeConverter;

class MetadataInsertionAdapter extends EntityInsertionAdapter {
    final MetadataDao_Impl dao;

    @Override
    public final String createQuery() {
        // nullif stores an id of 0 as NULL, while any other id is written as given. For example,
        // id 5 is bound as 5, and OR REPLACE then replaces a conflicting row instead of failing.
        return "INSERT OR REPLACE INTO `metadata_cache`(`_id`,`uri`,`datetime`,`location`) VALUES (nullif(?, 0),?,?,?)";
    }

    MetadataInsertionAdapter(MetadataDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public final void bind(SupportSQLiteStatement frameworkSQLiteStatement, Object o) {
        // Only Metadata objects may be passed; any other type throws ClassCastException here.
        Metadata metadata = (Metadata) o;
        frameworkSQLiteStatement.bindLong(1, metadata.id);
        String uriTmp = UriTypeConverter.uriToString(metadata.uri);
        if (uriTmp == null) {
            frameworkSQLiteStatement.bindNull(2);
        } else {
            frameworkSQLiteStatement.bindString(2, uriTmp);
        }
        // A null date binds NULL, which findByUri reads back as a null datetime.
        Long timestamp = DateTypeConverter.dateToTimestamp(metadata.datetime);
        if (timestamp == null) {
            frameworkSQLiteStatement.bindNull(3);
        } else {
            frameworkSQLiteStatement.bindLong(3, timestamp.longValue());
        }
        if (metadata.location == null) {
            frameworkSQLiteStatement.bindNull(4);
        } else {
            frameworkSQLiteStatement.bindString(4, metadata.location);
        }
    }
}
