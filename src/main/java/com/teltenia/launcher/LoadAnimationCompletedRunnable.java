package com.teltenia.launcher;

import com.teltenia.launcher.util.ViewOnDrawExecutor;

final class LoadAnimationCompletedRunnable implements Runnable {
    final ViewOnDrawExecutor val$executor;
    final Launcher this$0;

    LoadAnimationCompletedRunnable(final Launcher this$0, final ViewOnDrawExecutor val$executor) {
        this.this$0 = this$0;
        this.val$executor = val$executor;
    }

    @Override
    public final void run() {
        // The executor may be null, and then no load-completion notice is sent.
        if (this.val$executor != null) {
            this.val$executor.onLoadAnimationCompleted();
        }
    }
}
