/*
 * Captures a launcher and a list of apps, so that bindAppsAddedOrUpdated can be called later,
 * once, with that same list object.
 */
package com.teltenia.launcher;

import java.util.ArrayList;

final class BindAppsAddedOrUpdatedRunnable implements Runnable {
    final ArrayList mApps;
    final Launcher mLauncher;

    BindAppsAddedOrUpdatedRunnable(final Launcher launcher, final ArrayList apps) {
        this.mLauncher = launcher;
        this.mApps = apps;
    }

    @Override
    public final void run() {
        // Deferred call that binds the captured added or updated apps.
        this.mLauncher.bindAppsAddedOrUpdated(this.mApps);
    }
}
