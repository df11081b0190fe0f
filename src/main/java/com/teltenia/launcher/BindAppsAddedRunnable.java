/*
 * A queued call to Launcher.bindAppsAdded that holds its three lists by reference; the constructor
 * takes them in bindAppsAdded's order, so swapped arguments would be passed on swapped.
 */
package com.teltenia.launcher;

import java.util.ArrayList;

/**
 * Defers bindAppsAdded with the captured lists in order: new screens, not animated, then animated.
 */
final class BindAppsAddedRunnable implements Runnable {
    final ArrayList mAddAnimated;
    final ArrayList mAddNotAnimated;
    final ArrayList mNewScreens;
    final Launcher mLauncher;

    BindAppsAddedRunnable(final Launcher launcher, final ArrayList newScreens, final ArrayList addNotAnimated, final ArrayList addAnimated) {
        this.mLauncher = launcher;
        this.mNewScreens = newScreens;
        this.mAddNotAnimated = addNotAnimated;
        this.mAddAnimated = addAnimated;
    }

    @Override
    public final void run() {
        this.mLauncher.bindAppsAdded(this.mNewScreens, this.mAddNotAnimated, this.mAddAnimated);
    }
}
