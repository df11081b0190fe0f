package com.teltenia.launcher;

final class Launcher$41 implements Runnable {
    final PromiseAppInfo val$app;
    final Launcher this$0;

    Launcher$41(final Launcher this$0, final PromiseAppInfo val$app) {
        this.this$0 = this$0;
        this.val$app = val$app;
    }

    @Override
    public final void run() {
        // Deferred progress update for the captured promise app.
        this.this$0.bindPromiseAppProgressUpdated(this.val$app);
    }
}
