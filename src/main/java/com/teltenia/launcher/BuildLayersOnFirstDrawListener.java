/*
 * Starts the launcher's layer-building runnable on the workspace 500 ms after the first draw this
 * listener sees, and makes every later draw do nothing.
 */
package com.teltenia.launcher;

import android.view.ViewTreeObserver;

final class BuildLayersOnFirstDrawListener implements ViewTreeObserver.OnDrawListener {
    final Launcher mLauncher;
    private boolean mStarted;

    BuildLayersOnFirstDrawListener(final Launcher launcher) {
        this.mLauncher = launcher;
        this.mStarted = false;
    }

    @Override
    public final void onDraw() {
        if (this.mStarted) {
            return;
        }
        // Set before posting, so a draw that comes before the removal runnable runs cannot
        // schedule the build twice.
        this.mStarted = true;
        this.mLauncher.mWorkspace.postDelayed(this.mLauncher.mBuildLayersRunnable, 500L);
        // the listener removes itself after the first draw
        this.mLauncher.mWorkspace.post(new RemoveOnDrawListenerRunnable(this, this));
    }
}
