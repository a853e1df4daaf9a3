/*
 * Names the favorites table, its columns and constants, and the id-generating call that
 * LauncherProvider and its clients share.
 */
package com.torrovex.launcher;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

/**
 * The contract of LauncherProvider: the favorites table and the settings calls.
 */
public final class LauncherSettings {

    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";
        /**
         * Both URIs carry LauncherProvider.AUTHORITY, so the content resolver routes them to that
         * provider.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + TABLE_NAME);

        /**
         * Container values are negative, while ids from generateNewItemId start at 1.
         */
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;
        public static final int ITEM_TYPE_APPLICATION = 0;
        public static final int ITEM_TYPE_SHORTCUT = 1;

        /**
         * These names must match the columns DatabaseHelper creates, because callers use them as
         * ContentValues keys and in selections.
         */
        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String ITEM_TYPE = "itemType";
        public static final String ICON_PACKAGE = "iconPackage";
        public static final String ICON_RESOURCE = "iconResource";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";
    }

    public static final class Settings {
        /**
         * The provider's call looks only at the method, never at this URI's path.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/settings");
        public static final String METHOD_NEW_ITEM_ID = "generate_new_item_id";
        public static final String EXTRA_VALUE = "value";

        /**
         * Returns null for any method other than METHOD_NEW_ITEM_ID; otherwise the new id is
         * stored under EXTRA_VALUE.
         */
        public static Bundle call(ContentResolver cr, String method) {
            return cr.call(CONTENT_URI, method, null, null);
        }
    }
}
