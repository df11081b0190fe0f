/*
 * Deferred exit from spring-loaded drag mode, built with the drop's outcome and a completion
 * callback. On success it swaps the widgets view for the workspace and hands the callback to
 * showWorkspace. On failure it calls exitSpringLoadedDragMode, and this code does not run the
 * callback. Either way it then clears the launcher's stored exit runnable.
 */
package com.teltenia.launcher;

import android.view.View;

final class ExitSpringLoadedModeRunnable implements Runnable {
    final Launcher mLauncher;
    final Runnable mOnCompleteRunnable;
    final boolean mSuccessfulDrop;

    ExitSpringLoadedModeRunnable(final Launcher launcher, final boolean successfulDrop, final Runnable onCompleteRunnable) {
        this.mLauncher = launcher;
        this.mSuccessfulDrop = successfulDrop;
        this.mOnCompleteRunnable = onCompleteRunnable;
    }

    @Override
    public final void run() {
        // A successful drop hides the widgets view and shows the workspace. A failed one only
        // exits spring-loaded mode.
        if (this.mSuccessfulDrop) {
            this.mLauncher.mWidgetsView.setVisibility(View.GONE);
            this.mLauncher.showWorkspace(true, this.mOnCompleteRunnable);
        } else {
            this.mLauncher.exitSpringLoadedDragMode();
        }
        // Runs on both paths, after the view change.
        Launcher.clearExitSpringLoadedModeRunnable(this.mLauncher);
    }
}
