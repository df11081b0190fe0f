/*
 * Keeps a set of restore updates and its launcher, so bindRestoreItemsChange receives that same
 * set when the task runs, with any changes made meanwhile.
 */
package com.teltenia.launcher;

import java.util.HashSet;

final class BindRestoreItemsChangeRunnable implements Runnable {
    final HashSet mUpdates;
    final Launcher mLauncher;

    BindRestoreItemsChangeRunnable(final Launcher launcher, final HashSet updates) {
        this.mLauncher = launcher;
        this.mUpdates = updates;
    }

    @Override
    public final void run() {
        // Deferred call that binds the captured restore-item changes.
        this.mLauncher.bindRestoreItemsChange(this.mUpdates);
    }
}
