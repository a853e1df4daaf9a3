/*
 * Builds the Room database over a SQLite open helper: MuzeiOpenHelperDelegate and two hash strings
 * go into the RoomOpenHelper callback. Changes to the Artwork and sources tables are tracked, and
 * one DAO of each kind is created lazily per database instance.
 */
package com.welrovan.auto.wallpaper.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings("all")
public final class MuzeiDatabase_Impl extends MuzeiDatabase {
  private volatile SourceDao _sourceDao;

  private volatile ArtworkDao _artworkDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The first hash is the same value createAllTables writes into room_master_table, so an open
    // can compare the stored identity with this one.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new MuzeiOpenHelperDelegate(this), "bc33921c58f9161401f377f1360b418f", "d2251f7588cfa7048f32db76c4af5c6e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Artwork", "sources");
  }

  @Override
  public SourceDao sourceDao() {
    if (_sourceDao != null) {
      return _sourceDao;
    } else {
      // The volatile field lets the fast path skip the lock. The second null check inside the lock
      // stops two racing threads from each creating a DAO.
      synchronized(this) {
        if(_sourceDao == null) {
          _sourceDao = new SourceDao_Impl(this);
        }
        return _sourceDao;
      }
    }
  }

  @Override
  public ArtworkDao artworkDao() {
    if (_artworkDao != null) {
      return _artworkDao;
    } else {
      synchronized(this) {
        if(_artworkDao == null) {
          _artworkDao = new ArtworkDao_Impl(this);
        }
        return _artworkDao;
      }
    }
  }
}
