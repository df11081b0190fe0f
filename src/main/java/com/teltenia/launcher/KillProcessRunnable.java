/*
 * Launcher.onResume posts this on the workspace when a setting change needs a restart, so the
 * process ends from the main thread's queue and not inside the lifecycle callback.
 */
package com.teltenia.launcher;

/**
 * Runnable that ends the launcher's own process when it runs.
 */
final class KillProcessRunnable implements Runnable {
    final Launcher launcher;

    KillProcessRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        // Nothing after this call runs, and unsaved in-memory state is lost.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
