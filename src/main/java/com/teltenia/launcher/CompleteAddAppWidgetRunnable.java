/*
 * Carries the arguments of a finished widget configuration so the add and the exit from
 * spring-loaded mode can run later as one step. run passes the widget id, the request args and the
 * host view to Launcher.completeAddAppWidget. It then asks for a delayed exit whose success flag
 * comes from the result code.
 */
package com.teltenia.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;

import com.teltenia.launcher.util.PendingRequestArgs;

/**
 * Finishes adding a configured widget, then leaves spring-loaded drag mode.
 */
final class CompleteAddAppWidgetRunnable implements Runnable {
    final Launcher launcher;
    final int appWidgetId;
    final PendingRequestArgs requestArgs;
    final AppWidgetHostView layout;
    /**
     * For example, RESULT_OK (-1) later gives a successful exit and RESULT_CANCELED (0) an
     * unsuccessful one.
     */
    final int resultCode;

    CompleteAddAppWidgetRunnable(Launcher launcher, int appWidgetId, PendingRequestArgs args, AppWidgetHostView view, int resultCode) {
        this.launcher = launcher;
        this.appWidgetId = appWidgetId;
        requestArgs = args;
        layout = view;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        // The widget is added before drag mode exits.
        launcher.completeAddAppWidget(appWidgetId, requestArgs, layout, null);
        // The exit counts as successful unless the result code is RESULT_CANCELED.
        launcher.exitSpringLoadedDragModeDelayed(resultCode != Activity.RESULT_CANCELED, 500, null);
    }
}
