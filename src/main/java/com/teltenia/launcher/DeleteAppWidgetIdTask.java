package com.teltenia.launcher;

import android.os.AsyncTask;

/**
 * A one-shot task, since an AsyncTask instance can be executed only once.
 */
final class DeleteAppWidgetIdTask extends AsyncTask {
    final Launcher this$0;
    final LauncherAppWidgetHost val$appWidgetHost;
    final LauncherAppWidgetInfo val$widgetInfo;

    DeleteAppWidgetIdTask(Launcher launcher, LauncherAppWidgetHost host,
                LauncherAppWidgetInfo info) {
        super();
        this.this$0 = launcher;
        this.val$appWidgetHost = host;
        this.val$widgetInfo = info;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        this.val$appWidgetHost.deleteAppWidgetId(this.val$widgetInfo.appWidgetId);
        return null;
    }
}
