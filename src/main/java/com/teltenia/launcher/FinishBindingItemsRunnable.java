/*
 * Wraps Launcher.finishBindingItems in a Runnable so that the end of item binding can be queued
 * and run later.
 */
package com.teltenia.launcher;

final class FinishBindingItemsRunnable implements Runnable {
    final Launcher mLauncher;

    FinishBindingItemsRunnable(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void run() {
        // Deferred call that completes item binding.
        this.mLauncher.finishBindingItems();
    }
}
