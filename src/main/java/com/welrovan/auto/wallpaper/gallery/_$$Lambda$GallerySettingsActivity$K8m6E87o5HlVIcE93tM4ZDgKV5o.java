package com.welrovan.auto.wallpaper.gallery;

import android.view.View;

/**
 * Click listener that passes its activity and the clicked view to
 * GallerySettingsActivity._lambda$K8m6E87o5HlVIcE93tM4ZDgKV5o.
 */
public final class _$$Lambda$GallerySettingsActivity$K8m6E87o5HlVIcE93tM4ZDgKV5o implements View.OnClickListener {
    public final GallerySettingsActivity f$0;

    public _$$Lambda$GallerySettingsActivity$K8m6E87o5HlVIcE93tM4ZDgKV5o(GallerySettingsActivity gallerySettingsActivity) {
        this.f$0 = gallerySettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        GallerySettingsActivity._lambda$K8m6E87o5HlVIcE93tM4ZDgKV5o(this.f$0, view);
    }
}
