package com.teltenia.launcher;

import android.view.View;

final class WallpaperButtonClickListener extends OverviewButtonClickListener {
    final Launcher this$0;

    WallpaperButtonClickListener(final Launcher this$0) {
        // Each overview button gives the base its own value: 3 here, 2 widgets, 4 settings.
        super(3);
        this.this$0 = this$0;
    }

    @Override
    public final void handleViewClick(final View view) {
        this.this$0.onClickWallpaperPicker(view);
    }
}
