/*
 * Subclass of OverviewButtonClickListener whose handleViewClick hook forwards the clicked view to
 * the launcher's onClickSettingsButton.
 */
package com.teltenia.launcher;

import android.view.View;

final class SettingsButtonClickListener extends OverviewButtonClickListener {
    final Launcher mLauncher;

    SettingsButtonClickListener(final Launcher launcher) {
        // Passes 4 to the base listener. Clicks go to the settings handler.
        super(4);
        this.mLauncher = launcher;
    }

    @Override
    public final void handleViewClick(final View view) {
        this.mLauncher.onClickSettingsButton(view);
    }
}
