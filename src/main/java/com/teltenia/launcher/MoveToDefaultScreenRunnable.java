/*
 * A Runnable that returns the launcher's workspace to its default screen. It reads the workspace
 * when it runs, not when it is made.
 */
package com.teltenia.launcher;

final class MoveToDefaultScreenRunnable implements Runnable {
    final Launcher mLauncher;

    MoveToDefaultScreenRunnable(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void run() {
        // Skipped while the workspace is null. Otherwise it scrolls to the default screen
        // animated.
        if (this.mLauncher.mWorkspace != null) {
            this.mLauncher.mWorkspace.moveToDefaultScreen(true);
        }
    }
}
