package com.torrovex.launcher.recent;

import android.content.Context;

/**
 * Orders the drawer by how often apps are opened; set up once at app start.
 */
public final class DrawerSortByFavoriteManager {

    private static DrawerSortByFavoriteManager instance;
    private final Context context;

    private DrawerSortByFavoriteManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DrawerSortByFavoriteManager getInstance(Context context) {
        if (instance == null) {
            instance = new DrawerSortByFavoriteManager(context);
        }
        return instance;
    }
}
