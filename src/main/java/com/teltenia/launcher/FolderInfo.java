/*
 * Item record for a folder. It sets its item type to the folder type and holds its shortcuts in a
 * list that starts empty.
 */
package com.teltenia.launcher;

import java.util.ArrayList;

/**
 * A folder of the workspace or the dock. Its items have the folder's id as their container and
 * their rank in it as cellX.
 */
public class FolderInfo extends ItemInfo {

    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();

    public FolderInfo() {
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_FOLDER;
    }
}
