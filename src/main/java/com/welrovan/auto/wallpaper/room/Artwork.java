package com.welrovan.auto.wallpaper.room;

import android.net.Uri;

/** A row of "Artwork": one artwork of a source. */
public class Artwork {
    public long id;
    public String sourceComponentName;
    public Uri imageUri;
    public String title;
    public String byline;
    public String attribution;
    public String token;
    public String metaFont = "";
    public long dateAdded;
    public String viewIntent;
}
