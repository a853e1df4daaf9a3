/*
 * Writes Source rows; SourceDao_Impl runs each insert in a transaction.
 */
package com.welrovan.auto.wallpaper.room;

public interface SourceDao {
    void insert(Source source);
}
