/*
 * Click listener that hands its gallery adapter, its photo view holder and the clicked view to
 * GallerySettingsActivity.GalleryAdapter.toggleMarked.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.view.View;

public final class PhotoClickListener implements View.OnClickListener {
    public final GallerySettingsActivity.GalleryAdapter adapter;
    public final GallerySettingsActivity.PhotoViewHolder holder;

    /**
     * Both fields are final, so every click passes the same adapter and holder that were given
     * here.
     */
    public PhotoClickListener(GallerySettingsActivity.GalleryAdapter adapter, GallerySettingsActivity.PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        GallerySettingsActivity.GalleryAdapter.toggleMarked(this.adapter, this.holder, view);
    }
}
