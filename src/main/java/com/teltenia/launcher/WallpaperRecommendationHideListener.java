/*
 * Passes the wallpaper recommendation view's hide event to the launcher. When the view reports
 * that it has hidden, the held launcher is handed to the static showThemeShapeSelect.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.wallpaperrecommendation.WallpaperRecommendationView;

final class WallpaperRecommendationHideListener implements WallpaperRecommendationView.OnHideListener {
    final Launcher mLauncher;

    WallpaperRecommendationHideListener(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void onHide() {
        // Called by the wallpaper recommendation view once it is hidden, then forwards to the
        // launcher.
        Launcher.showThemeShapeSelect(this.mLauncher);
    }
}
