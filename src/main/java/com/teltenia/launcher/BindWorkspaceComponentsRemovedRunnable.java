package com.teltenia.launcher;

import com.teltenia.launcher.util.ItemInfoMatcher;

final class BindWorkspaceComponentsRemovedRunnable implements Runnable {
    final ItemInfoMatcher val$matcher;
    final Launcher this$0;

    BindWorkspaceComponentsRemovedRunnable(final Launcher this$0, final ItemInfoMatcher val$matcher) {
        this.this$0 = this$0;
        this.val$matcher = val$matcher;
    }

    @Override
    public final void run() {
        // Removes the workspace components that the captured matcher selects.
        this.this$0.bindWorkspaceComponentsRemoved(this.val$matcher);
    }
}
