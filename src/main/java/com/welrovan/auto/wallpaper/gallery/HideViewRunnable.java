package com.welrovan.auto.wallpaper.gallery;

import android.view.View;

/**
 * Runnable that keeps the given View and passes it to
 * GallerySettingsActivity.hideView.
 */
public final class HideViewRunnable implements Runnable {
    public final View view;

    public HideViewRunnable(View view) {
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GallerySettingsActivity.hideView(this.view);
    }
}
