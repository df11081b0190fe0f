package com.teltenia.launcher;

final class SnapToNewScreenRunnable implements Runnable {
    final int val$newScreenIndex;
    final Runnable val$startBounceAnimRunnable;
    final Launcher this$0;

    SnapToNewScreenRunnable(final Launcher this$0, final int val$newScreenIndex, final Runnable val$startBounceAnimRunnable) {
        this.this$0 = this$0;
        this.val$newScreenIndex = val$newScreenIndex;
        this.val$startBounceAnimRunnable = val$startBounceAnimRunnable;
    }

    @Override
    public final void run() {
        // Skipped if the workspace is null.
        if (this.this$0.mWorkspace != null) {
            this.this$0.mWorkspace.snapToPage(this.val$newScreenIndex);
            // The bounce starts 500 ms after snapping to the new page.
            this.this$0.mWorkspace.postDelayed(this.val$startBounceAnimRunnable, 500L);
        }
    }
}
