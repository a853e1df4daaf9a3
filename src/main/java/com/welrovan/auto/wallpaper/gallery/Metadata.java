package com.welrovan.auto.wallpaper.gallery;

import android.net.Uri;

import java.util.Date;

/** What is known of a gallery photo: when and where it was taken (metadata_cache). */
public class Metadata {
    public long id;
    public Uri uri;
    public Date datetime;
    public String location;

    public Metadata(Uri uri) {
        this.uri = uri;
    }
}
