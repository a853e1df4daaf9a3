package com.welrovan.theme.store.util;

import com.squareup.picasso.Picasso;
import com.torrovex.launcher.LauncherApplication;

/** Fetches a theme preview into Picasso's cache ahead of its grid cell. */
public final class PreviewCache {
    public static void cache(String url) {
        Picasso.with(LauncherApplication.getContext()).load(url).fetch();
    }
}
