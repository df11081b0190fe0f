/*
 * Creates and upgrades the SQLite database behind the favorite ordering. It holds one table of
 * components with package, installed flag, launch count and last-access time, plus an index on the
 * component name, which the manager's lookups filter by. The Tables constants name the table and
 * columns used in the SQL here and in the manager's queries. Any schema version change drops the
 * table and rebuilds it, so stored counts are lost.
 */
package com.teltenia.launcher.recent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FavoriteSortDBHelper extends SQLiteOpenHelper {

    final DrawerSortByFavoriteManager manager;
    public FavoriteSortDBHelper(DrawerSortByFavoriteManager dsm,Context context){
        // The file name and schema version go to SQLiteOpenHelper, which calls onCreate on the
        // first open and onUpgrade when the version rises.
        super(context, "sort_favorite.db", null, SCHEMA_VERSION);
        this.manager = dsm;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table if not exists " + Tables.FAVORITE + " ("
                        + Tables.Columns.ID + " integer not null primary key autoincrement, "
                        + Tables.Columns.COMPONENT_NAME + " text not null, "
                        + Tables.Columns.PACKAGE_NAME + " text not null, "
                        + Tables.Columns.INSTALLED + " int not null, "
                        + Tables.Columns.COUNT + " int not null, "
                        + Tables.Columns.LAST_ACCESS + " int not null);");

        createVersionThreeIndices(db);
    }

    private static void createVersionThreeIndices(SQLiteDatabase db) {
        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS index_component_name on %s (%s);",
                Tables.FAVORITE, Tables.Columns.COMPONENT_NAME));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS favorite");
        onCreate(db);
        createVersionThreeIndices(db);
    }

    interface Tables{
        String FAVORITE = "favorite";

        interface Columns{
            String ID = "_id";
            String COMPONENT_NAME ="componentName";
            String PACKAGE_NAME = "package";
            String INSTALLED = "installed";
            String COUNT = "count";
            String LAST_ACCESS = "lastAccess";
        };
    };

    /**
     * Raising this value triggers onUpgrade, which discards all stored rows.
     */
    private static final int SCHEMA_VERSION = 1;
}
