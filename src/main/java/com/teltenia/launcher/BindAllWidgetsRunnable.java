/*
 * Keeps a launcher and a widget map and carries id 2, where the app-list task carries 1; run only
 * passes the map to bindAllWidgets.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.util.MultiHashMap;
import com.teltenia.launcher.util.RunnableWithId;

/**
 * Binds the full widget map when run; the id passed to the superclass tags this task.
 */
final class BindAllWidgetsRunnable extends RunnableWithId {
    final Launcher launcher;
    final MultiHashMap allWidgets;

    BindAllWidgetsRunnable(Launcher launcher, MultiHashMap map) {
        super(2);
        this.launcher = launcher;
        allWidgets = map;
    }

    @Override
    public final void run() {
        // The map is the one captured at construction, not a fresh snapshot.
        launcher.bindAllWidgets(allWidgets);
    }
}
