package com.teltenia.launcher;

final class FinishBindingItemsRunnable implements Runnable {
    final Launcher this$0;

    FinishBindingItemsRunnable(final Launcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        // Deferred call that completes item binding.
        this.this$0.finishBindingItems();
    }
}
