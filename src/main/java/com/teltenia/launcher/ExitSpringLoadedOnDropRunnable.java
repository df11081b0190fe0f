package com.teltenia.launcher;

final class ExitSpringLoadedOnDropRunnable implements Runnable {
    final Launcher this$0;

    ExitSpringLoadedOnDropRunnable(final Launcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        // Leaves spring-loaded drag mode after a 500 delay, with no completion callback.
        this.this$0.exitSpringLoadedDragModeDelayed(true, 500, null);
    }
}
