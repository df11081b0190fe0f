/*
 * Base for the edit-mode button listeners. onClick finds the launcher from the view's context and
 * passes the click to the subclass's handleViewClick only while overview mode is on; clicks at
 * other times are dropped.
 */
package com.teltenia.launcher;

import android.view.View;

/**
 * A button of the edit (overview) mode: it acts only while the launcher is in that mode.
 */
public abstract class OverviewButtonClickListener implements View.OnClickListener {

    /** Which button it is: 2 widgets, 3 wallpaper, 4 settings. */
    final int mControlType;

    public OverviewButtonClickListener(int controlType) {
        mControlType = controlType;
    }

    public abstract void handleViewClick(View view);

    @Override
    public void onClick(View view) {
        if (Launcher.getLauncher(view.getContext()).isInOverviewMode()) {
            handleViewClick(view);
        }
    }
}
