/*
 * Supplies the schema callbacks that RoomOpenHelper runs. createAllTables builds both tables, the
 * index and the master row; dropAllTables removes both tables. onOpen hands the connection to the
 * database and starts change tracking, and validateMigration compares the on-disk layout with the
 * expected one. The delegate keeps the database instance so that onCreate and onOpen can forward
 * to its registered callbacks, in list order.
 */
package com.welrovan.auto.wallpaper.room;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

class MuzeiOpenHelperDelegate extends RoomOpenHelper.Delegate {
  private final MuzeiDatabase_Impl database;

  MuzeiOpenHelperDelegate(MuzeiDatabase_Impl database) {
    super(MuzeiDatabase.VERSION);
    this.database = database;
  }

  @Override
  public final void dropAllTables(SupportSQLiteDatabase _db) {
    // Artwork is dropped first because its rows reference sources through a foreign key.
    _db.execSQL("DROP TABLE IF EXISTS `Artwork`");
    _db.execSQL("DROP TABLE IF EXISTS `sources`");
  }

  @Override
  protected final void onCreate(SupportSQLiteDatabase _db) {
    // A null callback list means none were registered, so the loop is skipped rather than failing.
    if(database.callbacks() != null) {
      int _size = database.callbacks().size();
      for (int _i = 0; _i < _size; _i++) {
        database.callbacks().get(_i).onCreate(_db);
      }
    }
  }

  @Override
  public final void createAllTables(SupportSQLiteDatabase _db) {
    // ON DELETE CASCADE removes every Artwork row whose sourceComponentName matches a deleted
    // sources row. A null sourceComponentName is allowed and, under SQLite rules, references
    // nothing. AUTOINCREMENT keeps _id values from being reused after deletes.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Artwork` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceComponentName` TEXT, `imageUri` TEXT, `title` TEXT, `byline` TEXT, `attribution` TEXT, `token` TEXT, `metaFont` TEXT NOT NULL, `date_added` INTEGER NOT NULL, `viewIntent` TEXT, FOREIGN KEY(`sourceComponentName`) REFERENCES `sources`(`component_name`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    // Indexing the foreign-key column keeps cascade deletes and lookups by sourceComponentName
    // from scanning the whole Artwork table.
    _db.execSQL("CREATE  INDEX `index_Artwork_sourceComponentName` ON `Artwork` (`sourceComponentName`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `sources` (`component_name` TEXT NOT NULL, `selected` INTEGER NOT NULL, `label` TEXT, `defaultDescription` TEXT, `description` TEXT, `color` INTEGER NOT NULL, `targetSdkVersion` INTEGER NOT NULL, `settingsActivity` TEXT, `setupActivity` TEXT, `wantsNetworkAvailable` INTEGER NOT NULL, `supportsNextArtwork` INTEGER NOT NULL, `commands` TEXT NOT NULL, PRIMARY KEY(`component_name`))");
    // INSERT OR REPLACE under the fixed id 42 keeps a single row, so repeated creation overwrites
    // the stored hash instead of adding rows.
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bc33921c58f9161401f377f1360b418f\")");
  }

  @Override
  public final void onOpen(SupportSQLiteDatabase _db) {
    // The order matters. The connection is handed over first. Foreign keys are then enabled,
    // because SQLite leaves them off per connection and the Artwork cascade would not fire
    // otherwise. Next the invalidation tracker is set up. Registered callbacks run last, on a
    // fully prepared connection.
    database.setDatabase(_db);
    _db.execSQL("PRAGMA foreign_keys = ON");
    database.initInvalidationTracker(_db);
    if(database.callbacks() != null) {
      int _size = database.callbacks().size();
      for (int _i = 0; _i < _size; _i++) {
        database.callbacks().get(_i).onOpen(_db);
      }
    }
  }

  @Override
  protected final void validateMigration(SupportSQLiteDatabase _db) {
    // Column arguments are name, type, not-null flag and primary-key position. For example, _id is
    // INTEGER, not null and position 1 of the key, while title is nullable and 0 means it is
    // outside the key.
    final HashMap<String, TableInfo.Column> _columnsArtwork = new HashMap<String, TableInfo.Column>(10);
    _columnsArtwork.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
    _columnsArtwork.put("sourceComponentName", new TableInfo.Column("sourceComponentName", "TEXT", false, 0));
    _columnsArtwork.put("imageUri", new TableInfo.Column("imageUri", "TEXT", false, 0));
    _columnsArtwork.put("title", new TableInfo.Column("title", "TEXT", false, 0));
    _columnsArtwork.put("byline", new TableInfo.Column("byline", "TEXT", false, 0));
    _columnsArtwork.put("attribution", new TableInfo.Column("attribution", "TEXT", false, 0));
    _columnsArtwork.put("token", new TableInfo.Column("token", "TEXT", false, 0));
    _columnsArtwork.put("metaFont", new TableInfo.Column("metaFont", "TEXT", true, 0));
    _columnsArtwork.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0));
    _columnsArtwork.put("viewIntent", new TableInfo.Column("viewIntent", "TEXT", false, 0));
    final HashSet<TableInfo.ForeignKey> _foreignKeysArtwork = new HashSet<TableInfo.ForeignKey>(1);
    // Arguments are the referenced table, the on-delete action, the on-update action, the child
    // columns and the parent columns. They mirror the CASCADE and NO ACTION clauses in the CREATE
    // statement.
    _foreignKeysArtwork.add(new TableInfo.ForeignKey("sources", "CASCADE", "NO ACTION", Arrays.asList("sourceComponentName"), Arrays.asList("component_name")));
    final HashSet<TableInfo.Index> _indicesArtwork = new HashSet<TableInfo.Index>(1);
    _indicesArtwork.add(new TableInfo.Index("index_Artwork_sourceComponentName", false, Arrays.asList("sourceComponentName")));
    final TableInfo _infoArtwork = new TableInfo("Artwork", _columnsArtwork, _foreignKeysArtwork, _indicesArtwork);
    // TableInfo.read takes the live schema from SQLite. Any difference in columns, foreign keys or
    // indices makes equals false, and the open then fails with both layouts in the message.
    final TableInfo _existingArtwork = TableInfo.read(_db, "Artwork");
    if (!_infoArtwork.equals(_existingArtwork)) {
      throw new IllegalStateException("Migration didn't properly handle Artwork(com.welrovan.auto.wallpaper.room.Artwork).\n"
              + " Expected:\n" + _infoArtwork + "\n"
              + " Found:\n" + _existingArtwork);
    }
    final HashMap<String, TableInfo.Column> _columnsSources = new HashMap<String, TableInfo.Column>(12);
    _columnsSources.put("component_name", new TableInfo.Column("component_name", "TEXT", true, 1));
    _columnsSources.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0));
    _columnsSources.put("label", new TableInfo.Column("label", "TEXT", false, 0));
    _columnsSources.put("defaultDescription", new TableInfo.Column("defaultDescription", "TEXT", false, 0));
    _columnsSources.put("description", new TableInfo.Column("description", "TEXT", false, 0));
    _columnsSources.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
    _columnsSources.put("targetSdkVersion", new TableInfo.Column("targetSdkVersion", "INTEGER", true, 0));
    _columnsSources.put("settingsActivity", new TableInfo.Column("settingsActivity", "TEXT", false, 0));
    _columnsSources.put("setupActivity", new TableInfo.Column("setupActivity", "TEXT", false, 0));
    _columnsSources.put("wantsNetworkAvailable", new TableInfo.Column("wantsNetworkAvailable", "INTEGER", true, 0));
    _columnsSources.put("supportsNextArtwork", new TableInfo.Column("supportsNextArtwork", "INTEGER", true, 0));
    _columnsSources.put("commands", new TableInfo.Column("commands", "TEXT", true, 0));
    // sources declares no foreign keys or indices, so both expected sets are empty. Its primary
    // key is carried only by component_name at position 1.
    final HashSet<TableInfo.ForeignKey> _foreignKeysSources = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesSources = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoSources = new TableInfo("sources", _columnsSources, _foreignKeysSources, _indicesSources);
    final TableInfo _existingSources = TableInfo.read(_db, "sources");
    if (!_infoSources.equals(_existingSources)) {
      throw new IllegalStateException("Migration didn't properly handle sources(com.welrovan.auto.wallpaper.room.Source).\n"
              + " Expected:\n" + _infoSources + "\n"
              + " Found:\n" + _existingSources);
    }
  }
}
