package com.teltenia.launcher;

import android.view.View;

final class FolderIconIdMatcher implements Workspace.ItemOperator {
    final Launcher this$0;
    final long val$folderIconId;

    FolderIconIdMatcher(final Launcher this$0, final long val$folderIconId) {
        this.this$0 = this$0;
        this.val$folderIconId = val$folderIconId;
    }

    @Override
    public final boolean evaluate(final ItemInfo itemInfo, final View view) {
        // Matches the one item whose id equals the captured folder icon id. Null infos never
        // match.
        return itemInfo != null && itemInfo.id == this.val$folderIconId;
    }
}
