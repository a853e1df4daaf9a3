package com.welrovan.auto.wallpaper.gallery;

import android.view.View;

/**
 * Click listener that passes its activity and the clicked view to
 * GallerySettingsActivity.pickPhotos.
 */
public final class AddPhotosClickListener implements View.OnClickListener {
    public final GallerySettingsActivity activity;

    public AddPhotosClickListener(GallerySettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GallerySettingsActivity.pickPhotos(this.activity, view);
    }
}
