/*
 * Sends a click on the overview's wallpaper button to the held launcher's onClickWallpaperPicker,
 * with the clicked view, after building the base listener with 3.
 */
package com.teltenia.launcher;

import android.view.View;

final class WallpaperButtonClickListener extends OverviewButtonClickListener {
    final Launcher mLauncher;

    WallpaperButtonClickListener(final Launcher launcher) {
        // Each overview button gives the base its own value: 3 here, 2 widgets, 4 settings.
        super(3);
        this.mLauncher = launcher;
    }

    @Override
    public final void handleViewClick(final View view) {
        this.mLauncher.onClickWallpaperPicker(view);
    }
}
