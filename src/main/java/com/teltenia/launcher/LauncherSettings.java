/*
 * Column names, item types and container values shared by the provider, which builds its table
 * from these names, and by the code that reads and writes its rows. Favorites adds grid position,
 * span and widget columns to the base columns, and its CONTENT_URI is built from AUTHORITY and the
 * table name.
 */
package com.teltenia.launcher;

import android.net.Uri;

/**
 * Names of the favourites table, which holds every item of the workspace and the dock.
 */
public final class LauncherSettings {

    public static final String AUTHORITY = "com.teltenia.launcher.settings";

    /**
     * Columns common to every launcher item; ITEM_TYPE holds one of the ITEM_TYPE constants below.
     */
    public interface BaseLauncherColumns {
        String _ID = "_id";
        String TITLE = "title";
        String INTENT = "intent";
        String ITEM_TYPE = "itemType";
        String ICON = "icon";

        int ITEM_TYPE_APPLICATION = 0;
        int ITEM_TYPE_SHORTCUT = 1;
        int ITEM_TYPE_FOLDER = 2;
        int ITEM_TYPE_APPWIDGET = 4;
        /** One of the launcher's own widgets; its provider is the widget's class. */
        int ITEM_TYPE_CUSTOM_APPWIDGET = 5;
    }

    public static final class Favorites implements BaseLauncherColumns {
        public static final String TABLE_NAME = "favorites";
        /**
         * The provider appends row ids to this Uri when it returns inserted rows.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";

        /**
         * Values of CONTAINER for items lying on the workspace and in the dock.
         */
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;
    }
}
