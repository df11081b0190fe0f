/*
 * Serves the favourites table of launcher.db through the ContentProvider calls: query, insert,
 * update and delete all go to that one table, whatever the Uri names, and selection, arguments and
 * sort order pass through unchanged. onCreate only builds the helper. The database file is opened,
 * and created the first time, when the first call asks for it.
 */
package com.teltenia.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.teltenia.launcher.LauncherSettings.Favorites;

/**
 * The favourites database behind {@link Favorites#CONTENT_URI}.
 */
public class LauncherProvider extends ContentProvider {

    /**
     * Set in onCreate, which the platform runs before any other provider call, so the other
     * methods use it without a null check.
     */
    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mOpenHelper.getReadableDatabase().query(Favorites.TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // One MIME type for every Uri, a directory of rows, since the Uri is never examined.
        return "vnd.android.cursor.dir/" + Favorites.TABLE_NAME;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mOpenHelper.getWritableDatabase().insert(Favorites.TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 when the row could not be written, and then null is
        // returned instead of a Uri. Otherwise the new row id is appended, e.g. id 7 gives
        // CONTENT_URI/7.
        return id < 0 ? null : ContentUris.withAppendedId(Favorites.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns how many rows matched; a null selection deletes every row of the table.
        return mOpenHelper.getWritableDatabase().delete(Favorites.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; a null selection changes every row.
        return mOpenHelper.getWritableDatabase().update(Favorites.TABLE_NAME, values, selection,
                selectionArgs);
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Kept to reach the shared preferences when the table is first made.
         */
        private final Context mContext;

        DatabaseHelper(Context context) {
            // Database file launcher.db at schema version 1, with the default cursor factory.
            super(context, "launcher.db", null, 1);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when launcher.db does not yet exist. Spans default to one cell and
            // appWidgetId to -1, so rows for plain icons need not set those columns.
            db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " ("
                    + Favorites._ID + " INTEGER PRIMARY KEY,"
                    + Favorites.TITLE + " TEXT,"
                    + Favorites.INTENT + " TEXT,"
                    + Favorites.ITEM_TYPE + " INTEGER,"
                    + Favorites.ICON + " BLOB,"
                    + Favorites.CONTAINER + " INTEGER,"
                    + Favorites.SCREEN + " INTEGER,"
                    + Favorites.CELLX + " INTEGER,"
                    + Favorites.CELLY + " INTEGER,"
                    + Favorites.SPANX + " INTEGER DEFAULT 1,"
                    + Favorites.SPANY + " INTEGER DEFAULT 1,"
                    + Favorites.APPWIDGET_ID + " INTEGER DEFAULT -1,"
                    + Favorites.APPWIDGET_PROVIDER + " TEXT)");
            // The model fills a fresh database with the default layout.
            Utilities.getPrefs(mContext).edit().putBoolean(LauncherModel.EMPTY_DATABASE_CREATED, true).commit();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
