/*
 * Releases a widget's id from the widget host on a background thread. doInBackground passes the
 * captured info's appWidgetId to LauncherAppWidgetHost.deleteAppWidgetId and returns null, and
 * with no onPostExecute nothing reports back.
 */
package com.teltenia.launcher;

import android.os.AsyncTask;

/**
 * A one-shot task, since an AsyncTask instance can be executed only once.
 */
final class DeleteAppWidgetIdTask extends AsyncTask {
    final Launcher mLauncher;
    final LauncherAppWidgetHost mAppWidgetHost;
    final LauncherAppWidgetInfo mWidgetInfo;

    DeleteAppWidgetIdTask(Launcher launcher, LauncherAppWidgetHost host,
                LauncherAppWidgetInfo info) {
        super();
        this.mLauncher = launcher;
        this.mAppWidgetHost = host;
        this.mWidgetInfo = info;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        this.mAppWidgetHost.deleteAppWidgetId(this.mWidgetInfo.appWidgetId);
        return null;
    }
}
