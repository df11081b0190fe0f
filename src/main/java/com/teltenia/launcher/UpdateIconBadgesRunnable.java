/*
 * Runnable that pushes one set of updated badges to every place that shows icons: two workspace
 * passes through mapOverItems, the all-apps view, and the open popup when there is one. The set
 * passed in is handed to all of them as it is, not copied.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.popup.PopupContainerWithArrow;
import com.teltenia.launcher.util.PackageUserKey;

import java.util.HashSet;
import java.util.Set;

final class UpdateIconBadgesRunnable implements Runnable {
    final Launcher mLauncher;
    final Set mUpdatedBadges;

    UpdateIconBadgesRunnable(final Launcher launcher, final Set updatedBadges) {
        this.mLauncher = launcher;
        this.mUpdatedBadges = updatedBadges;
    }

    @Override
    public final void run() {
        final Workspace workspace = this.mLauncher.mWorkspace;
        final PackageUserKey packageUserKey = new PackageUserKey(null, null);
        // A new empty set is made on each run, so items matched by an earlier update never carry
        // over into this one.
        final HashSet matchedItems = new HashSet<>();
        // Both passes share matchedItems, so the order of these two calls matters.
        workspace.mapOverItems(true, new Workspace.ShortcutBadgeUpdater(workspace, packageUserKey, this.mUpdatedBadges, matchedItems));
        workspace.mapOverItems(false, new Workspace.FolderBadgeUpdater(workspace, matchedItems));
        // Workspace, all apps and any open popup header all receive the same badge set.
        this.mLauncher.mAppsView.updateIconBadges(this.mUpdatedBadges);
        final PopupContainerWithArrow open = PopupContainerWithArrow.getOpen(this.mLauncher);
        // If no popup is open, only the workspace and all-apps icons are updated.
        if (open != null) {
            open.updateNotificationHeader(this.mUpdatedBadges);
        }
    }
}
