package com.teltenia.launcher;

import android.view.View;

import com.teltenia.launcher.util.PackageUserKey;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the new badge on each icon of an app whose notifications have changed, and notes the folders that hold
 * such an app.
 */
final class Workspace$26 implements Workspace$ItemOperator {
    final Workspace this$0;
    final PackageUserKey val$packageUserKey;
    final Set val$updatedBadges;
    final HashSet val$folderIds;

    Workspace$26(final Workspace this$0, final PackageUserKey val$packageUserKey, final Set val$updatedBadges,
            final HashSet val$folderIds) {
        this.this$0 = this$0;
        this.val$packageUserKey = val$packageUserKey;
        this.val$updatedBadges = val$updatedBadges;
        this.val$folderIds = val$folderIds;
    }

    @Override
    public final boolean evaluate(final ItemInfo itemInfo, final View view) {
        if (itemInfo instanceof ShortcutInfo && view instanceof BubbleTextView
                && this.val$packageUserKey.updateFromItemInfo(itemInfo)
                && this.val$updatedBadges.contains(this.val$packageUserKey)) {
            ((BubbleTextView) view).applyBadgeState(itemInfo);
            this.val$folderIds.add(itemInfo.container);
        } else if (itemInfo instanceof FolderInfo) {
            // The items of a closed folder have no views: the folder is noted from its contents.
            for (ShortcutInfo item : ((FolderInfo) itemInfo).contents) {
                if (this.val$packageUserKey.updateFromItemInfo(item)
                        && this.val$updatedBadges.contains(this.val$packageUserKey)) {
                    this.val$folderIds.add(itemInfo.id);
                }
            }
        }
        return false;
    }
}
