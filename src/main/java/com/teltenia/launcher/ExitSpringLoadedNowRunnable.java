/*
 * Wraps one immediate, unsuccessful exit call on the Launcher so that it can be posted or passed
 * on as a Runnable.
 */
package com.teltenia.launcher;

/**
 * Leaves spring-loaded drag mode at once and reports no success.
 */
final class ExitSpringLoadedNowRunnable implements Runnable {
    final Launcher launcher;

    ExitSpringLoadedNowRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        // The zero delay and the false flag differ from the result-driven exits elsewhere.
        launcher.exitSpringLoadedDragModeDelayed(false, 0, null);
    }
}
