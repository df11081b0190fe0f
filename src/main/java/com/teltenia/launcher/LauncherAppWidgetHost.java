package com.teltenia.launcher;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * Hosts the other apps' widgets placed on the workspace.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {

    static final int APPWIDGET_HOST_ID = 1024;

    public LauncherAppWidgetHost(Context context) {
        super(context, APPWIDGET_HOST_ID);
    }
}
