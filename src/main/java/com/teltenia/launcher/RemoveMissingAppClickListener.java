/*
 * Dialog button handler that removes every workspace item of one package from both the database
 * and the workspace views. It puts the package into a one-entry set and wraps that set, together
 * with the user handle, in an ItemInfoMatcher. The same matcher then goes to the model writer and
 * to the workspace. The button index n is ignored.
 */
package com.teltenia.launcher;

import android.content.DialogInterface;
import android.os.Process;
import android.os.UserHandle;

import com.teltenia.launcher.util.ItemInfoMatcher;

import java.util.HashSet;

final class RemoveMissingAppClickListener implements DialogInterface.OnClickListener {
    final Launcher mLauncher;
    final String mPackageName;

    RemoveMissingAppClickListener(final Launcher launcher, final String packageName) {
        this.mLauncher = launcher;
        this.mPackageName = packageName;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Matches only this package under the current process's user handle.
        final UserHandle myUserHandle = Process.myUserHandle();
        final Workspace workspace = this.mLauncher.mWorkspace;
        // The capacity is 1 because the set only ever holds mPackageName.
        final HashSet<String> set = new HashSet<String>(1);
        set.add(this.mPackageName);
        ItemInfoMatcher itemInfoMatcher = ItemInfoMatcher.ofPackages(set, myUserHandle);
        // Rows are deleted from the database first, then the views are removed using the same
        // matcher.
        workspace.mLauncher.getModelWriter().deleteItemsFromDatabase(itemInfoMatcher);

        workspace.removeItemsByMatcher(itemInfoMatcher);

    }
}
