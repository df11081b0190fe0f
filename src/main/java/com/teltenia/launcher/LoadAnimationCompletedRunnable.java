/*
 * Holds a launcher and an executor, and when run passes the end of the load animation on to the
 * executor. The launcher field is never read in run.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.util.ViewOnDrawExecutor;

final class LoadAnimationCompletedRunnable implements Runnable {
    final ViewOnDrawExecutor mExecutor;
    final Launcher mLauncher;

    LoadAnimationCompletedRunnable(final Launcher launcher, final ViewOnDrawExecutor executor) {
        this.mLauncher = launcher;
        this.mExecutor = executor;
    }

    @Override
    public final void run() {
        // The executor may be null, and then no load-completion notice is sent.
        if (this.mExecutor != null) {
            this.mExecutor.onLoadAnimationCompleted();
        }
    }
}
