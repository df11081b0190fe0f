/*
 * Captures one PromiseAppInfo and its launcher so that bindPromiseAppProgressUpdated can be called
 * later; the object is shared, not copied.
 */
package com.teltenia.launcher;

final class BindPromiseAppProgressRunnable implements Runnable {
    final PromiseAppInfo mApp;
    final Launcher mLauncher;

    BindPromiseAppProgressRunnable(final Launcher launcher, final PromiseAppInfo app) {
        this.mLauncher = launcher;
        this.mApp = app;
    }

    @Override
    public final void run() {
        // Deferred progress update for the captured promise app.
        this.mLauncher.bindPromiseAppProgressUpdated(this.mApp);
    }
}
