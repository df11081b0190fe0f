package com.teltenia.launcher;

/**
 * Runnable that ends the launcher's own process when it runs.
 */
final class Launcher$48 implements Runnable {
    final Launcher launcher;

    Launcher$48(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        // Nothing after this call runs, and unsaved in-memory state is lost.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
