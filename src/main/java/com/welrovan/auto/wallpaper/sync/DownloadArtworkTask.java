package com.welrovan.auto.wallpaper.sync;

/** Artwork downloads and wallpaper changes hold this lock, so they never overlap. */
public final class DownloadArtworkTask {
    public static final Object LOCK = new Object();
}
