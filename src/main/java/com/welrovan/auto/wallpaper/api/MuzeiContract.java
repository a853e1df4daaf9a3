package com.welrovan.auto.wallpaper.api;

import android.net.Uri;

/** Addresses of the auto-wallpaper's data. */
public final class MuzeiContract {
    public static final String AUTHORITY = "com.welrovan.oreo.muzei";

    public static final class Artwork {
        /** The current artwork's image; a change here means a new artwork. */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/artwork");
    }
}
