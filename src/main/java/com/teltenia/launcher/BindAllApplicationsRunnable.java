/*
 * Wraps one deferred call to Launcher.bindAllApplications; the list is kept by reference, so it is
 * read when run executes, not when the task is built.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.util.RunnableWithId;

import java.util.ArrayList;

final class BindAllApplicationsRunnable extends RunnableWithId {
    final ArrayList mApps;
    final Launcher mLauncher;

    BindAllApplicationsRunnable(final Launcher launcher, final ArrayList apps) {
        // Passes 1 to RunnableWithId. Binds the full app list when run.
        super(1);
        this.mLauncher = launcher;
        this.mApps = apps;
    }

    @Override
    public final void run() {
        this.mLauncher.bindAllApplications(this.mApps);
    }
}
