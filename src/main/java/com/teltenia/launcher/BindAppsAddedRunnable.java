package com.teltenia.launcher;

import java.util.ArrayList;

/**
 * Defers bindAppsAdded with the captured lists in order: new screens, not animated, then animated.
 */
final class BindAppsAddedRunnable implements Runnable {
    final ArrayList val$addAnimated;
    final ArrayList val$addNotAnimated;
    final ArrayList val$newScreens;
    final Launcher this$0;

    BindAppsAddedRunnable(final Launcher this$0, final ArrayList val$newScreens, final ArrayList val$addNotAnimated, final ArrayList val$addAnimated) {
        this.this$0 = this$0;
        this.val$newScreens = val$newScreens;
        this.val$addNotAnimated = val$addNotAnimated;
        this.val$addAnimated = val$addAnimated;
    }

    @Override
    public final void run() {
        this.this$0.bindAppsAdded(this.val$newScreens, this.val$addNotAnimated, this.val$addAnimated);
    }
}
