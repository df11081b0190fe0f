/*
 * Hosts other apps' widgets under a fixed host id. The widget whose provider package answers the
 * global search gets a QsbWidgetHostView, and every other widget gets the default view from
 * AppWidgetHost.
 */
package com.teltenia.launcher;

import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.teltenia.launcher.qsb.QsbWidgetHostView;

/**
 * Hosts the other apps' widgets placed on the workspace.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {

    /**
     * The system keeps widget allocations per host id, so widgets bound under one id are not seen
     * by a host that uses another.
     */
    static final int APPWIDGET_HOST_ID = 1024;

    public LauncherAppWidgetHost(Context context) {
        super(context, APPWIDGET_HOST_ID);
    }

    /** The widget of the device's search app, the one that answers the global search, gets the search host view. */
    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        // resolveActivity returns null when no activity answers the global search intent, and then
        // every widget falls through to the default view.
        ResolveInfo search = context.getPackageManager().resolveActivity(
                new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH), 0);
        if (appWidget != null && search != null
                && search.activityInfo.packageName.equals(appWidget.provider.getPackageName())) {
            return new QsbWidgetHostView(context);
        }
        return super.onCreateView(context, appWidgetId, appWidget);
    }
}
