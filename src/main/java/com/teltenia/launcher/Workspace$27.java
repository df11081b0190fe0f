package com.teltenia.launcher;

import android.view.View;

import com.teltenia.launcher.folder.FolderIcon;

import java.util.HashSet;

/**
 * Shows the new badge on each folder icon whose folder holds an app whose notifications have changed.
 */
final class Workspace$27 implements Workspace$ItemOperator {
    final Workspace this$0;
    final HashSet val$folderIds;

    Workspace$27(final Workspace this$0, final HashSet val$folderIds) {
        this.this$0 = this$0;
        this.val$folderIds = val$folderIds;
    }

    @Override
    public final boolean evaluate(final ItemInfo itemInfo, final View view) {
        if (itemInfo instanceof FolderInfo && view instanceof FolderIcon
                && this.val$folderIds.contains(itemInfo.id)) {
            ((FolderIcon) view).applyBadgeState(itemInfo);
        }
        return false;
    }
}
