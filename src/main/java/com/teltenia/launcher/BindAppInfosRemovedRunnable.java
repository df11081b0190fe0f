/*
 * Lets the removal be queued as a Runnable: it captures the launcher and the list now, and makes
 * the single bindAppInfosRemoved call when run.
 */
package com.teltenia.launcher;

import java.util.ArrayList;

/**
 * Runnable that hands the captured app list to the launcher's removal binding.
 */
final class BindAppInfosRemovedRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList appInfos;

    /**
     * The list is stored as given, not copied, so later changes to it are seen when this runs.
     */
    BindAppInfosRemovedRunnable(Launcher launcher, ArrayList list) {
        this.launcher = launcher;
        appInfos = list;
    }

    @Override
    public final void run() {
        launcher.bindAppInfosRemoved(appInfos);
    }
}
