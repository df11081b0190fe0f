/*
 * Item model with an intent and an optional icon bitmap or resource. The no-argument constructor
 * marks a launcher shortcut. The AppInfo constructor marks an application and takes the app's
 * title, intent, bitmap and user. On a database write, only shortcut items add their bitmap, as
 * PNG bytes.
 */
package com.teltenia.launcher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * An icon of the workspace or the dock: an app, or one of the launcher's own shortcuts.
 */
public class ShortcutInfo extends ItemInfo {

    public Intent intent;
    public Bitmap iconBitmap;
    public Intent.ShortcutIconResource iconResource;

    public ShortcutInfo() {
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT;
    }

    ShortcutInfo(AppInfo app) {
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
        title = app.title;
        // The intent is copied, so later changes here leave the AppInfo's intent untouched. The
        // bitmap is shared, not copied.
        intent = new Intent(app.intent);
        iconBitmap = app.iconBitmap;
        user = app.user;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        // The launcher's own shortcuts keep their icon; an app's icon comes from the app.
        if (itemType == LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT && iconBitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put(LauncherSettings.BaseLauncherColumns.ICON, out.toByteArray());
        }
    }
}
