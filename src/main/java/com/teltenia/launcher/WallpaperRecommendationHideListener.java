package com.teltenia.launcher;

import com.teltenia.launcher.wallpaperrecommendation.WallpaperRecommendationView;

final class WallpaperRecommendationHideListener implements WallpaperRecommendationView.OnHideListener {
    final Launcher this$0;

    WallpaperRecommendationHideListener(final Launcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void isHide() {
        // Called by the wallpaper recommendation view once it is hidden, then forwards to the
        // launcher.
        Launcher.access$800(this.this$0);
    }
}
