package com.teltenia.launcher;

final class BindPromiseAppProgressRunnable implements Runnable {
    final PromiseAppInfo val$app;
    final Launcher this$0;

    BindPromiseAppProgressRunnable(final Launcher this$0, final PromiseAppInfo val$app) {
        this.this$0 = this$0;
        this.val$app = val$app;
    }

    @Override
    public final void run() {
        // Deferred progress update for the captured promise app.
        this.this$0.bindPromiseAppProgressUpdated(this.val$app);
    }
}
