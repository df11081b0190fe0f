package com.teltenia.launcher;

import java.util.List;

final class BindItemsRunnable implements Runnable {
    final boolean val$forceAnimateIcons;
    final List val$items;
    final Launcher this$0;

    BindItemsRunnable(final Launcher this$0, final List val$items, final boolean val$forceAnimateIcons) {
        this.this$0 = this$0;
        this.val$items = val$items;
        this.val$forceAnimateIcons = val$forceAnimateIcons;
    }

    @Override
    public final void run() {
        // Replays bindItems with the captured list and the force-animate flag.
        this.this$0.bindItems(this.val$items, this.val$forceAnimateIcons);
    }
}
