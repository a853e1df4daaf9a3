package com.welrovan.auto.wallpaper.gallery;

import android.view.View;

/**
 * Runnable that keeps the given View and passes it to
 * GallerySettingsActivity._lambda$3O7wbY_emqQyy_Rr6s7Uu09xr2w.
 */
public final class _$$Lambda$GallerySettingsActivity$3O7wbY_emqQyy_Rr6s7Uu09xr2w implements Runnable {
    public final View f$0;

    public _$$Lambda$GallerySettingsActivity$3O7wbY_emqQyy_Rr6s7Uu09xr2w(View view) {
        this.f$0 = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GallerySettingsActivity._lambda$3O7wbY_emqQyy_Rr6s7Uu09xr2w(this.f$0);
    }
}
