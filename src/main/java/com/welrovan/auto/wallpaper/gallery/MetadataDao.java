/*
 * Room access to metadata_cache rows: insert an entity, or look one up by photo uri.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.net.Uri;

public interface MetadataDao {
    void insert(Metadata metadata);

    Metadata findByUri(Uri uri);
}
