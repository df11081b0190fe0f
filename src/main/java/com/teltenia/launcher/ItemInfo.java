/*
 * Base record for anything placed on the home screen: its container, page, cell and span, its
 * title and its user, with -1 marking an unset id or place. Subclasses supply the launch intent by
 * overriding getIntent. Both the target component and the stored row's intent column derive from
 * it.
 */
package com.teltenia.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

import com.teltenia.launcher.LauncherSettings.Favorites;

/**
 * An item of the workspace, the dock or the app drawer, where it stands and what it shows.
 */
public class ItemInfo {

    public long id = -1;
    public int itemType;
    public long container = -1;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public CharSequence title;
    public UserHandle user = Process.myUserHandle();

    public ItemInfo() {
    }

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        // An item without an intent has no target component, and the info action then opens
        // nothing.
        return intent == null ? null : intent.getComponent();
    }

    /** The columns that store this item in the favourites table. */
    void onAddToDatabase(ContentValues values) {
        values.put(Favorites.ITEM_TYPE, itemType);
        values.put(Favorites.CONTAINER, container);
        values.put(Favorites.SCREEN, screenId);
        values.put(Favorites.CELLX, cellX);
        values.put(Favorites.CELLY, cellY);
        values.put(Favorites.SPANX, spanX);
        values.put(Favorites.SPANY, spanY);
        values.put(Favorites.TITLE, title == null ? null : title.toString());
        Intent intent = getIntent();
        // The intent is stored as its URI string (flags 0), or as null for an item with no intent.
        values.put(Favorites.INTENT, intent == null ? null : intent.toUri(0));
    }
}
