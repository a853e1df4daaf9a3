/*
 * Process-wide Room database for the gallery source's photo metadata. It is built once on the
 * application context and reached through metadataDao.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The gallery source's cache of photo metadata ("gallery_source.db"). */
public abstract class GalleryDatabase extends RoomDatabase {
    private static GalleryDatabase instance;

    public static synchronized GalleryDatabase getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the single shared instance from holding on to an
            // activity.
            instance = Room.databaseBuilder(context.getApplicationContext(), GalleryDatabase.class, "gallery_source.db").build();
        }
        return instance;
    }

    public abstract MetadataDao metadataDao();
}
