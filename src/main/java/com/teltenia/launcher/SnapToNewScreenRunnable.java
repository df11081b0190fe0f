/*
 * Runnable that snaps the launcher's workspace to a stored page index. It then posts a second,
 * caller-supplied runnable on the workspace view with a delay. Nothing is snapped or posted
 * without a workspace.
 */
package com.teltenia.launcher;

final class SnapToNewScreenRunnable implements Runnable {
    /**
     * This is the page index as Workspace.snapToPage takes it, and it is not range-checked here.
     */
    final int mNewScreenIndex;
    final Runnable mStartBounceAnimRunnable;
    final Launcher mLauncher;

    SnapToNewScreenRunnable(final Launcher launcher, final int newScreenIndex, final Runnable startBounceAnimRunnable) {
        this.mLauncher = launcher;
        this.mNewScreenIndex = newScreenIndex;
        this.mStartBounceAnimRunnable = startBounceAnimRunnable;
    }

    @Override
    public final void run() {
        // Skipped if the workspace is null.
        if (this.mLauncher.mWorkspace != null) {
            this.mLauncher.mWorkspace.snapToPage(this.mNewScreenIndex);
            // The bounce starts 500 ms after snapping to the new page.
            this.mLauncher.mWorkspace.postDelayed(this.mStartBounceAnimRunnable, 500L);
        }
    }
}
