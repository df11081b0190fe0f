package com.teltenia.launcher;

/**
 * Runnable that releases any fixed screen orientation the launcher requested.
 */
final class Launcher$49 implements Runnable {
    final Launcher launcher;

    Launcher$49(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which lets the system choose the orientation
        // again.
        launcher.setRequestedOrientation(-1);
    }
}
