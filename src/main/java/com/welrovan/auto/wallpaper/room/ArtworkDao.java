package com.welrovan.auto.wallpaper.room;

public interface ArtworkDao {
    long insert(Artwork artwork);

    /** The newest artwork of the selected source, null when there is none. */
    ArtworkSource getCurrent();

    /** Removes the artworks shown from the image address. */
    void deleteByImageUri(android.net.Uri imageUri);
}
