package com.welrovan.auto.wallpaper.gallery.converter;

import android.net.Uri;

/** A Uri as its text in the database. */
public final class UriTypeConverter {
    public static String uriToString(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    public static Uri stringToUri(String text) {
        return text == null ? null : Uri.parse(text);
    }
}
