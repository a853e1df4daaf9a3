package com.welrovan.auto.wallpaper.gallery;

import android.view.View;

/**
 * Click listener that passes its activity and the clicked view to
 * GallerySettingsActivity._lambda$dQXqqIkcnVBbnpu_J1ga9JLofTU.
 */
public final class _$$Lambda$GallerySettingsActivity$dQXqqIkcnVBbnpu_J1ga9JLofTU implements View.OnClickListener {
    public final GallerySettingsActivity f$0;

    public _$$Lambda$GallerySettingsActivity$dQXqqIkcnVBbnpu_J1ga9JLofTU(GallerySettingsActivity gallerySettingsActivity) {
        this.f$0 = gallerySettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        GallerySettingsActivity._lambda$dQXqqIkcnVBbnpu_J1ga9JLofTU(this.f$0, view);
    }
}
