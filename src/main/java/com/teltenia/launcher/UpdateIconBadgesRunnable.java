package com.teltenia.launcher;

import com.teltenia.launcher.popup.PopupContainerWithArrow;
import com.teltenia.launcher.util.PackageUserKey;

import java.util.HashSet;
import java.util.Set;

final class UpdateIconBadgesRunnable implements Runnable {
    final Launcher this$0;
    final Set val$updatedBadges;

    UpdateIconBadgesRunnable(final Launcher this$0, final Set val$updatedBadges) {
        this.this$0 = this$0;
        this.val$updatedBadges = val$updatedBadges;
    }

    @Override
    public final void run() {
        final Workspace workspace = this.this$0.mWorkspace;
        final Set updatedBadges = this.val$updatedBadges;
        final PackageUserKey packageUserKey = new PackageUserKey(null, null);
        final HashSet matchedItems = new HashSet<>();
        // Both passes share matchedItems, so the order of these two calls matters.
        workspace.mapOverItems(true, new Workspace.ShortcutBadgeUpdater(workspace, packageUserKey, updatedBadges, matchedItems));
        workspace.mapOverItems(false, new Workspace.FolderBadgeUpdater(workspace, matchedItems));
        // Workspace, all apps and any open popup header all receive the same badge set.
        this.this$0.mAppsView.updateIconBadges(this.val$updatedBadges);
        final PopupContainerWithArrow open = PopupContainerWithArrow.getOpen(this.this$0);
        // If no popup is open, only the workspace and all-apps icons are updated.
        if (open != null) {
            open.updateNotificationHeader(this.val$updatedBadges);
        }
    }
}
