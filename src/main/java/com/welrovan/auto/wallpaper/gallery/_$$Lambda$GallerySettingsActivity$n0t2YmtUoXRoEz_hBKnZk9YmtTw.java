package com.welrovan.auto.wallpaper.gallery;

/**
 * Runnable that calls GallerySettingsActivity._lambda$n0t2YmtUoXRoEz_hBKnZk9YmtTw with the
 * activity it holds.
 */
public final class _$$Lambda$GallerySettingsActivity$n0t2YmtUoXRoEz_hBKnZk9YmtTw implements Runnable {
    public final GallerySettingsActivity f$0;

    public _$$Lambda$GallerySettingsActivity$n0t2YmtUoXRoEz_hBKnZk9YmtTw(GallerySettingsActivity gallerySettingsActivity) {
        this.f$0 = gallerySettingsActivity;
    }

    @Override
    public final void run() {
        GallerySettingsActivity._lambda$n0t2YmtUoXRoEz_hBKnZk9YmtTw(this.f$0);
    }
}
