package com.teltenia.launcher;

import java.util.ArrayList;

final class BindWidgetsRestoredRunnable implements Runnable {
    final ArrayList val$widgets;
    final Launcher this$0;

    BindWidgetsRestoredRunnable(final Launcher this$0, final ArrayList val$widgets) {
        this.this$0 = this$0;
        this.val$widgets = val$widgets;
    }

    @Override
    public final void run() {
        // Deferred call that binds the captured restored widgets.
        this.this$0.bindWidgetsRestored(this.val$widgets);
    }
}
