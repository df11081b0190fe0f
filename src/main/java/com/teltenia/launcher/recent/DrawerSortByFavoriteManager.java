/*
 * Records app launches in a SQLite table and returns them as a list of flattened component names,
 * most recent first. Launches passed as a ComponentName are held in memory and written in a batch
 * by a background task once more than three are pending. Each write either inserts a new row or
 * raises the row's count and last-access time. Reads put the still-pending launches, newest first,
 * ahead of stored rows ordered by last access, then drop repeats. A single instance, built lazily
 * from the application context, owns the pending list and the database helper.
 */
package com.teltenia.launcher.recent;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.BaseColumns;

import com.teltenia.launcher.recent.FavoriteSortDBHelper.Tables.Columns;

import java.util.ArrayList;
import java.util.List;

public final class DrawerSortByFavoriteManager {

    private FavoriteSortDBHelper mHelper;
    private Context mContext;
    private static DrawerSortByFavoriteManager sInstance;

    private DrawerSortByFavoriteManager(Context context){
        mContext = context;
        mHelper = new FavoriteSortDBHelper(this,mContext);
    }

    /**
     * Lazily creates the shared instance. It is given the application context, so the long-lived
     * instance keeps no Activity context.
     */
    public static DrawerSortByFavoriteManager getInstance(Context context){
        if(sInstance ==null){
            sInstance = new DrawerSortByFavoriteManager(context.getApplicationContext());
        }
        return sInstance ;
    }

    /**
     * Looks up the row for componentName. If none exists, it inserts one with count 1, installed 1
     * and the current time. Otherwise it writes count+1 and a fresh last-access time to that row,
     * matched by _id. Returns true when the insert did not return -1 or the update returned a
     * non-negative row count; any exception is printed and yields false.
     */
    final boolean insertOrUpdate(String componentName, String packageName){
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = mHelper.getWritableDatabase().query("favorite", null, "componentName=?", new String[]{componentName}, null, null, null);
            SortFavorite sf = null;
            // Only the first matching row is read; the other fields are copied but only _id and
            // mCount are used below.
            if(cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(BaseColumns._ID);
                int componentNameIndex = cursor.getColumnIndex(Columns.COMPONENT_NAME);
                int packageNameIndex = cursor.getColumnIndex(Columns.PACKAGE_NAME);
                int installedIndex = cursor.getColumnIndex(Columns.INSTALLED);
                int countIndex = cursor.getColumnIndex(Columns.COUNT);
                int lastAccess = cursor.getColumnIndex(Columns.LAST_ACCESS);
                sf = new SortFavorite();
                sf._id = cursor.getInt(idIndex);
                sf.mComponentName = cursor.getString(componentNameIndex);
                sf.mPackage = cursor.getString(packageNameIndex);
                sf.mCount = cursor.getInt(countIndex);
                sf.mInstalled = cursor.getInt(installedIndex);
                sf.mLastAccess = cursor.getInt(lastAccess);
            }

            ContentValues cv = new ContentValues();
            if(sf == null){
                cv.put(Columns.COMPONENT_NAME,componentName);
                cv.put(Columns.PACKAGE_NAME,packageName);
                cv.put(Columns.INSTALLED,1);
                cv.put(Columns.COUNT,1);
                cv.put(Columns.LAST_ACCESS,System.currentTimeMillis());
                result = mHelper.getWritableDatabase().insert("favorite",null,cv)!= -1 ? true: false;
            }else{
                cv.put(Columns.COUNT,sf.mCount + 1);
                cv.put(Columns.LAST_ACCESS,System.currentTimeMillis());
                result =  mHelper.getWritableDatabase().update("favorite",cv,"_id=?",new String[] {""+sf._id})>=0?true:false;
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public final List<String> getRecentsFavoriteList(){
        Cursor cursor = null;
        List<String> favorites = new ArrayList<String>();
        try {
            // Only rows with installed = 1 are returned, most recently accessed first.
            cursor = mHelper.getWritableDatabase().query("favorite",new String[]{Columns.COMPONENT_NAME},"installed = ? ", new String[]{"1"}, null, null, "lastAccess DESC");
            int componentNameIndex = cursor.getColumnIndex(Columns.COMPONENT_NAME);

            if(cursor != null && cursor.moveToFirst()) {
                do{
                    String componentName = cursor.getString(componentNameIndex);
                    favorites.add(componentName);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception ignored){}
        }

        // Pending launches go first, walked from the end so the newest leads, and database rows
        // follow. Example: pending [A, B] and stored [B, C] give [B, A, B, C].
        List<String> list = new ArrayList<String>();
        if (mShouldInsertItemList.size() > 0) {
            for (int i = mShouldInsertItemList.size() - 1; i >= 0; i--) {
                list.add(mShouldInsertItemList.get(i).flattenToString());
            }
        }
        list.addAll(favorites);

        // Keeps the first occurrence of each name, so the example above becomes [B, A, C]. Because
        // of contains, the cost grows with the square of the list size.
        List<String> tmpList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final String source = list.get(i);
            if (!tmpList.contains(source)) {
                tmpList.add(source);
            }
        }
        return tmpList;
    }

    /**
     * Launches not yet written, in arrival order. getRecentsFavoriteList reads it, and it is
     * emptied when a flush task starts.
     */
    List<ComponentName> mShouldInsertItemList = new ArrayList<ComponentName>();

    public final void insertOrUpdate(ComponentName appName) {
        mShouldInsertItemList.add(appName);
        // Flushes on the fourth pending entry; sizes 1 to 3 only buffer.
        if (mShouldInsertItemList.size() > 3) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                List<ComponentName> list;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The snapshot and clear happen in onPreExecute, before doInBackground runs,
                    // so entries added later wait for the next batch.
                    list = new ArrayList<ComponentName>(mShouldInsertItemList);
                    mShouldInsertItemList.clear();
                }

                @Override
                protected Void doInBackground(Void[] params) {
                    for (ComponentName name : list) {
                        // Each entry gets its own query and write, so a component launched twice
                        // in one batch is counted twice.
                        insertOrUpdate(name.flattenToString(), name.getPackageName());
                    }
                    return null;
                }
            };

            task.execute();
        }
    }
}
