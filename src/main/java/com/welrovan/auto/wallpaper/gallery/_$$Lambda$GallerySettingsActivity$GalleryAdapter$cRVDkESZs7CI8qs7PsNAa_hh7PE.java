package com.welrovan.auto.wallpaper.gallery;

import android.view.View;

/**
 * Click listener tied to one adapter and the PhotoViewHolder it was made for. A click forwards
 * both, plus the clicked view, to the adapter's static handler.
 */
public final class _$$Lambda$GallerySettingsActivity$GalleryAdapter$cRVDkESZs7CI8qs7PsNAa_hh7PE implements View.OnClickListener {
    public final GallerySettingsActivity.GalleryAdapter f$0;
    public final GallerySettingsActivity.PhotoViewHolder f$1;

    public _$$Lambda$GallerySettingsActivity$GalleryAdapter$cRVDkESZs7CI8qs7PsNAa_hh7PE(GallerySettingsActivity.GalleryAdapter galleryAdapter, GallerySettingsActivity.PhotoViewHolder photoViewHolder) {
        this.f$0 = galleryAdapter;
        this.f$1 = photoViewHolder;
    }

    @Override
    public final void onClick(View view) {
        GallerySettingsActivity.GalleryAdapter._lambda$cRVDkESZs7CI8qs7PsNAa_hh7PE(this.f$0, this.f$1, view);
    }
}
