/*
 * Inserts Source rows. The constructor builds an insertion adapter whose statement has twelve
 * placeholders, which bind fills through bindValue; ArtworkDao_Impl uses that same helper. insert
 * wraps each write in its own transaction.
 */
package com.welrovan.auto.wallpaper.room;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SourceDao_Impl implements SourceDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Source> insertion;

    public SourceDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertion = new EntityInsertionAdapter<Source>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that conflicts on a unique column be replaced instead of
                // failing.
                return "INSERT OR REPLACE INTO `sources`(`component_name`,`selected`,`label`,`defaultDescription`,`description`,`color`,`targetSdkVersion`,`settingsActivity`,`setupActivity`,`wantsNetworkAvailable`,`supportsNextArtwork`,`commands`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement st, Source s) {
                // The booleans become 1 or 0 here because bindValue binds only Numbers as
                // integers; a Boolean would fall through to toString and be stored as "true" or
                // "false".
                Object[] values = {s.componentName, s.selected ? 1 : 0, s.label, s.defaultDescription, s.description,
                        s.color, s.targetSdkVersion, s.settingsActivity, s.setupActivity,
                        s.wantsNetworkAvailable ? 1 : 0, s.supportsNextArtwork ? 1 : 0, s.commands};
                for (int i = 0; i < values.length; i++) bindValue(st, i + 1, values[i]);
            }
        };
    }

    /** Binds a String, a whole number or NULL. */
    static void bindValue(SupportSQLiteStatement st, int index, Object value) {
        // An Integer or Long binds as a long, for example a color of -1 stays -1, and any other
        // object, such as a Uri, binds as its toString text.
        if (value == null) st.bindNull(index);
        else if (value instanceof Number) st.bindLong(index, ((Number) value).longValue());
        else st.bindString(index, value.toString());
    }

    @Override
    public void insert(Source source) {
        database.beginTransaction();
        try {
            // A failing insert leaves the transaction unmarked, so endTransaction rolls it back
            // and the exception propagates.
            insertion.insert(source);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
