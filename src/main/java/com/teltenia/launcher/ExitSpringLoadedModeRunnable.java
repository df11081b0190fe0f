package com.teltenia.launcher;

final class ExitSpringLoadedModeRunnable implements Runnable {
    final Launcher this$0;
    final Runnable val$onCompleteRunnable;
    final boolean val$successfulDrop;

    ExitSpringLoadedModeRunnable(final Launcher this$0, final boolean val$successfulDrop, final Runnable val$onCompleteRunnable) {
        this.this$0 = this$0;
        this.val$successfulDrop = val$successfulDrop;
        this.val$onCompleteRunnable = val$onCompleteRunnable;
    }

    @Override
    public final void run() {
        // A successful drop hides the widgets view and shows the workspace. A failed one only
        // exits spring-loaded mode.
        if (this.val$successfulDrop) {
            this.this$0.mWidgetsView.setVisibility(8);
            this.this$0.showWorkspace(true, this.val$onCompleteRunnable);
        } else {
            this.this$0.exitSpringLoadedDragMode();
        }
        // Runs on both paths, after the view change.
        Launcher.access$1402$235c6e2b(this.this$0);
    }
}
