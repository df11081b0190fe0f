/*
 * Holds a launcher, an item list and whether icons must animate, so that bindItems can be replayed
 * later with exactly those values; the list is not copied.
 */
package com.teltenia.launcher;

import java.util.List;

final class BindItemsRunnable implements Runnable {
    final boolean mForceAnimateIcons;
    final List mItems;
    final Launcher mLauncher;

    BindItemsRunnable(final Launcher launcher, final List items, final boolean forceAnimateIcons) {
        this.mLauncher = launcher;
        this.mItems = items;
        this.mForceAnimateIcons = forceAnimateIcons;
    }

    @Override
    public final void run() {
        // Replays bindItems with the captured list and the force-animate flag.
        this.mLauncher.bindItems(this.mItems, this.mForceAnimateIcons);
    }
}
