/*
 * An ItemOperator predicate over workspace items that is true for the item whose id equals the
 * folder icon id given at construction. The view argument plays no part in the match.
 */
package com.teltenia.launcher;

import android.view.View;

final class FolderIconIdMatcher implements Workspace.ItemOperator {
    final Launcher mLauncher;
    final long mFolderIconId;

    FolderIconIdMatcher(final Launcher launcher, final long folderIconId) {
        this.mLauncher = launcher;
        this.mFolderIconId = folderIconId;
    }

    @Override
    public final boolean evaluate(final ItemInfo itemInfo, final View view) {
        // Matches the one item whose id equals the captured folder icon id. Null infos never
        // match.
        return itemInfo != null && itemInfo.id == this.mFolderIconId;
    }
}
