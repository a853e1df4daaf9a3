/*
 * Reads and writes Artwork rows through Room. insert binds an artwork's fields with
 * SourceDao_Impl.bindValue into an INSERT OR REPLACE statement. getCurrent runs the CURRENT join
 * and copies its single row, if any, into a new ArtworkSource. deleteByImageUri removes rows whose
 * stored URI text matches. Both writes run in their own transaction, which commits only when
 * setTransactionSuccessful is reached before endTransaction.
 */
package com.welrovan.auto.wallpaper.room;

import android.database.Cursor;
import android.net.Uri;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ArtworkDao_Impl implements ArtworkDao {
    /** The newest artwork of the selected source. */
    public static final String CURRENT = "SELECT * FROM Artwork INNER JOIN sources"
            + " ON Artwork.sourceComponentName = sources.component_name WHERE selected=1"
            + " ORDER BY date_added DESC LIMIT 1";

    private final RoomDatabase database;
    private final EntityInsertionAdapter<Artwork> insertion;

    public ArtworkDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertion = new EntityInsertionAdapter<Artwork>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid: a fresh
                // Artwork (id 0) becomes a new row, while a nonzero id replaces the row holding
                // that id.
                return "INSERT OR REPLACE INTO `Artwork`(`_id`,`sourceComponentName`,`imageUri`,`title`,`byline`,`attribution`,`token`,`metaFont`,`date_added`,`viewIntent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement st, Artwork a) {
                // The order must match the column list of createQuery, and binding indexes start
                // at 1, hence i + 1; imageUri is bound as its toString text.
                Object[] values = {a.id, a.sourceComponentName, a.imageUri, a.title, a.byline, a.attribution,
                        a.token, a.metaFont, a.dateAdded, a.viewIntent};
                for (int i = 0; i < values.length; i++) SourceDao_Impl.bindValue(st, i + 1, values[i]);
            }
        };
    }

    @Override
    public long insert(Artwork artwork) {
        database.beginTransaction();
        try {
            // If the insert throws, endTransaction runs without setTransactionSuccessful, so
            // nothing is committed and the exception propagates.
            long id = insertion.insertAndReturnId(artwork);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ArtworkSource getCurrent() {
        // The query has no placeholders, hence 0 arguments; release in finally hands the query
        // object back even when reading fails.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(CURRENT, 0);
        try (Cursor c = database.query(query)) {
            // An empty result, such as no selected source or a selected source without artworks,
            // gives null.
            if (!c.moveToFirst()) return null;
            ArtworkSource current = new ArtworkSource();
            Artwork a = current.artwork = new Artwork();
            // getColumnIndexOrThrow throws IllegalArgumentException when the result has no column
            // of that name.
            a.id = c.getLong(c.getColumnIndexOrThrow("_id"));
            a.sourceComponentName = c.getString(c.getColumnIndexOrThrow("sourceComponentName"));
            String uri = c.getString(c.getColumnIndexOrThrow("imageUri"));
            // A NULL column stays null instead of being parsed.
            a.imageUri = uri == null ? null : Uri.parse(uri);
            a.title = c.getString(c.getColumnIndexOrThrow("title"));
            a.byline = c.getString(c.getColumnIndexOrThrow("byline"));
            a.attribution = c.getString(c.getColumnIndexOrThrow("attribution"));
            a.token = c.getString(c.getColumnIndexOrThrow("token"));
            // The column value replaces the "" default, so a NULL in the table yields null here.
            a.metaFont = c.getString(c.getColumnIndexOrThrow("metaFont"));
            a.dateAdded = c.getLong(c.getColumnIndexOrThrow("date_added"));
            a.viewIntent = c.getString(c.getColumnIndexOrThrow("viewIntent"));
            return current;
        } finally {
            query.release();
        }
    }

    @Override
    public void deleteByImageUri(Uri imageUri) {
        // The URI is compared as its string form, the same form that insert stored through
        // bindValue.
        SupportSQLiteStatement statement = database.compileStatement("DELETE FROM Artwork WHERE imageUri = ?");
        statement.bindString(1, imageUri.toString());
        database.beginTransaction();
        try {
            // The count of deleted rows is ignored, so an address matching no row is simply a
            // no-op.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
