/*
 * Defers the end of a two-stage widget drop, keeping the result code, widget id, request args and
 * target CellLayout until run. run hands the first three to Launcher.completeTwoStageWidgetDrop
 * and then clears the layout's drop-pending flag.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.util.PendingRequestArgs;

/**
 * Finishes a two-stage widget drop, then clears the pending-drop mark on the target layout.
 */
final class CompleteTwoStageWidgetDropRunnable implements Runnable {
    final Launcher launcher;
    final int resultCode;
    final int appWidgetId;
    final PendingRequestArgs requestArgs;
    /**
     * The layout takes no part in the completion call; it is touched only afterwards, to unmark
     * it.
     */
    final CellLayout dropLayout;

    CompleteTwoStageWidgetDropRunnable(Launcher launcher, int resultCode, int appWidgetId, PendingRequestArgs args, CellLayout layout) {
        this.launcher = launcher;
        this.resultCode = resultCode;
        this.appWidgetId = appWidgetId;
        requestArgs = args;
        dropLayout = layout;
    }

    @Override
    public final void run() {
        launcher.completeTwoStageWidgetDrop(resultCode, appWidgetId, requestArgs);
        // The drop is cleared only after completion, so the layout stays marked pending until the
        // widget is placed.
        dropLayout.setDropPending(false);
    }
}
