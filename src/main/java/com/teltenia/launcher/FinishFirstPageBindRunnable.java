package com.teltenia.launcher;

import com.teltenia.launcher.util.ViewOnDrawExecutor;

final class FinishFirstPageBindRunnable implements Runnable {
    final ViewOnDrawExecutor val$executor;
    final Launcher this$0;

    FinishFirstPageBindRunnable(final Launcher this$0, final ViewOnDrawExecutor val$executor) {
        this.this$0 = this$0;
        this.val$executor = val$executor;
    }

    @Override
    public final void run() {
        // Finishes binding the first page with the captured executor.
        this.this$0.finishFirstPageBind(this.val$executor);
    }
}
