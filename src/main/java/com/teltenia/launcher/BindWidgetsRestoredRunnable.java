/*
 * Keeps a launcher and a list of restored widgets so that bindWidgetsRestored can be called later
 * with that list, which is not copied.
 */
package com.teltenia.launcher;

import java.util.ArrayList;

final class BindWidgetsRestoredRunnable implements Runnable {
    final ArrayList mWidgets;
    final Launcher mLauncher;

    BindWidgetsRestoredRunnable(final Launcher launcher, final ArrayList widgets) {
        this.mLauncher = launcher;
        this.mWidgets = widgets;
    }

    @Override
    public final void run() {
        // Deferred call that binds the captured restored widgets.
        this.mLauncher.bindWidgetsRestored(this.mWidgets);
    }
}
