/*
 * Holds a launcher and an ItemInfoMatcher so that bindWorkspaceComponentsRemoved can be called
 * later with that matcher, kept as given.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.util.ItemInfoMatcher;

final class BindWorkspaceComponentsRemovedRunnable implements Runnable {
    final ItemInfoMatcher mMatcher;
    final Launcher mLauncher;

    BindWorkspaceComponentsRemovedRunnable(final Launcher launcher, final ItemInfoMatcher matcher) {
        this.mLauncher = launcher;
        this.mMatcher = matcher;
    }

    @Override
    public final void run() {
        // Removes the workspace components that the captured matcher selects.
        this.mLauncher.bindWorkspaceComponentsRemoved(this.mMatcher);
    }
}
