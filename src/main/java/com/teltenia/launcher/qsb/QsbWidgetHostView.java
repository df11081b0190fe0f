/*
 * Hosts the search widget's remote views and shows an inflated loading layout both before the
 * widget content arrives and when it reports an error. If laying out the remote views throws a
 * RuntimeException, the host catches it and later swaps in remote views built from the provider's
 * package with layout id 0. Each update records the current configuration orientation before
 * handing the views to the framework.
 */
package com.teltenia.launcher.qsb;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.teltenia.launcher.R;

public final class QsbWidgetHostView extends AppWidgetHostView {
    @ViewDebug.ExportedProperty(category = "launcher")
    private int mPreviousOrientation;

    /**
     * Static so the same loading layout can be inflated into any parent; attachToRoot is false, so
     * the framework or caller adds the returned view itself.
     */
    public static View getDefaultView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.pager_search_widget_loading, parent, false);
    }

    public QsbWidgetHostView(Context context) {
        super(context);
    }

    /** Shown until the widget is there. */
    @Override
    protected View getDefaultView() {
        return getDefaultView(this);
    }

    @Override
    protected final View getErrorView() {
        // The error case reuses the loading layout, so a failed widget looks the same as one that
        // is still loading.
        return getDefaultView(this);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (RuntimeException e) {
            // Layout of the remote views failed; replace them with an empty layout
            post(new Runnable() {
                @Override
                public final void run() {
                    AppWidgetProviderInfo appWidget = getAppWidgetInfo();
                    // Posting defers this replacement until the current layout pass has returned,
                    // instead of swapping views while the host is being laid out.
                    updateAppWidget(new RemoteViews(appWidget.provider.getPackageName(), 0));
                }
            });
        }
    }

    @Override
    public final void updateAppWidget(RemoteViews remoteViews) {
        // Recorded before the super call, so it reflects the configuration in effect when these
        // remote views were applied.
        mPreviousOrientation = getResources().getConfiguration().orientation;
        super.updateAppWidget(remoteViews);
    }
}
