package com.welrovan.auto.wallpaper.gallery;

/**
 * Runnable that calls GallerySettingsActivity.showPhotos with the
 * activity it holds.
 */
public final class ShowPhotosRunnable implements Runnable {
    public final GallerySettingsActivity activity;

    public ShowPhotosRunnable(GallerySettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        GallerySettingsActivity.showPhotos(this.activity);
    }
}
