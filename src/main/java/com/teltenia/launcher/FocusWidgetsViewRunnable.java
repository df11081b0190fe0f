/*
 * A queued Runnable that moves input focus to the launcher's widgets view. It reads mWidgetsView
 * when it runs, not at construction.
 */
package com.teltenia.launcher;

final class FocusWidgetsViewRunnable implements Runnable {
    final Launcher mLauncher;

    FocusWidgetsViewRunnable(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void run() {
        // Gives focus to the widgets view. Assumes mWidgetsView is not null here.
        this.mLauncher.mWidgetsView.requestFocus();
    }
}
