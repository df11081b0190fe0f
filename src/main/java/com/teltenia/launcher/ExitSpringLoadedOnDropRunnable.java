/*
 * Wraps a successful exit from spring-loaded drag mode, passing true as the success flag, so that
 * a drop can schedule it as a Runnable.
 */
package com.teltenia.launcher;

final class ExitSpringLoadedOnDropRunnable implements Runnable {
    final Launcher mLauncher;

    ExitSpringLoadedOnDropRunnable(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void run() {
        // Leaves spring-loaded drag mode after a 500 delay, with no completion callback.
        this.mLauncher.exitSpringLoadedDragModeDelayed(true, 500, null);
    }
}
