/*
 * Sends a click on the overview's widget button to the held launcher's onClickAddWidgetButton,
 * after building the base listener with 2.
 */
package com.teltenia.launcher;

import android.view.View;

final class WidgetButtonClickListener extends OverviewButtonClickListener {
    final Launcher mLauncher;

    WidgetButtonClickListener(final Launcher launcher) {
        // Passes 2 to the base listener. Clicks go to the add-widget handler.
        super(2);
        this.mLauncher = launcher;
    }

    @Override
    public final void handleViewClick(final View view) {
        this.mLauncher.onClickAddWidgetButton(view);
    }
}
