package com.teltenia.launcher;

import java.util.HashSet;

final class BindRestoreItemsChangeRunnable implements Runnable {
    final HashSet val$updates;
    final Launcher this$0;

    BindRestoreItemsChangeRunnable(final Launcher this$0, final HashSet val$updates) {
        this.this$0 = this$0;
        this.val$updates = val$updates;
    }

    @Override
    public final void run() {
        // Deferred call that binds the captured restore-item changes.
        this.this$0.bindRestoreItemsChange(this.val$updates);
    }
}
