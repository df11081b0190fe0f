/*
 * Describes a placed widget and adds its bound id and provider to the favourites row, on top of
 * the common item columns.
 */
package com.teltenia.launcher;

import android.content.ComponentName;
import android.content.ContentValues;

/**
 * A widget placed on the workspace: another app's, or one of the launcher's own.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId = -1;
    public ComponentName providerName;

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
        // providerName must be set before saving; LauncherModel reads it back with
        // unflattenFromString.
        values.put(LauncherSettings.Favorites.APPWIDGET_PROVIDER, providerName.flattenToString());
    }
}
