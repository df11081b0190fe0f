package com.teltenia.launcher;

final class MoveToDefaultScreenRunnable implements Runnable {
    final Launcher this$0;

    MoveToDefaultScreenRunnable(final Launcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        // Skipped while the workspace is null. Otherwise it scrolls to the default screen
        // animated.
        if (this.this$0.mWorkspace != null) {
            this.this$0.mWorkspace.moveToDefaultScreen(true);
        }
    }
}
