/*
 * Holds the ViewOnDrawExecutor given at construction and passes it to Launcher.finishFirstPageBind
 * when run, so the first page's bind can be finished from a queued Runnable.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.util.ViewOnDrawExecutor;

final class FinishFirstPageBindRunnable implements Runnable {
    final ViewOnDrawExecutor mExecutor;
    final Launcher mLauncher;

    FinishFirstPageBindRunnable(final Launcher launcher, final ViewOnDrawExecutor executor) {
        this.mLauncher = launcher;
        this.mExecutor = executor;
    }

    @Override
    public final void run() {
        // Finishes binding the first page with the captured executor.
        this.mLauncher.finishFirstPageBind(this.mExecutor);
    }
}
