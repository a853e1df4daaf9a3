/*
 * Read-only content provider over the artwork database. query returns the current-artwork cursor
 * and registers it for notifications on the artwork address. openFile returns a read descriptor
 * for the current artwork's image by reopening its stored image uri through the content resolver.
 * The incoming uri, projection, selection and sort order are ignored, and each write method
 * throws.
 */
package com.welrovan.auto.wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.room.ArtworkDao_Impl;
import com.welrovan.auto.wallpaper.room.ArtworkSource;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;

import java.io.FileNotFoundException;

/**
 * Serves MuzeiContract.Artwork.CONTENT_URI: the current artwork (the newest of the selected source)
 * as a row, and opened as a file its image, read from the artwork's image address.
 */
public class MuzeiProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each call gets the database through MuzeiDatabase.getInstance.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = MuzeiDatabase.getInstance(getContext()).query(ArtworkDao_Impl.CURRENT, null);
        // Registering on CONTENT_URI means holders of this cursor are told when
        // GallerySettingsActivity.publish notifies that address after changing artworks.
        cursor.setNotificationUri(getContext().getContentResolver(), MuzeiContract.Artwork.CONTENT_URI);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ArtworkSource current = MuzeiDatabase.getInstance(getContext()).artworkDao().getCurrent();
        // No current artwork and an artwork without an image both end as FileNotFoundException,
        // the exception openFile declares.
        if (current == null || current.artwork.imageUri == null) {
            throw new FileNotFoundException("no current artwork");
        }
        // The requested mode is ignored; the image is always opened read-only.
        return getContext().getContentResolver().openFileDescriptor(current.artwork.imageUri, "r");
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd." + MuzeiContract.AUTHORITY + ".artwork";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("artworks come from their sources");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("artworks come from their sources");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("artworks come from their sources");
    }
}
