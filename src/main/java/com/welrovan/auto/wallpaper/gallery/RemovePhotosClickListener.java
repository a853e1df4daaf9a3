package com.welrovan.auto.wallpaper.gallery;

import android.view.View;

/**
 * Click listener that passes its activity and the clicked view to
 * GallerySettingsActivity.removeMarkedPhotos.
 */
public final class RemovePhotosClickListener implements View.OnClickListener {
    public final GallerySettingsActivity activity;

    public RemovePhotosClickListener(GallerySettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GallerySettingsActivity.removeMarkedPhotos(this.activity, view);
    }
}
