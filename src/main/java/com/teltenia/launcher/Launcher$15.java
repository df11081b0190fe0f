package com.teltenia.launcher;

import android.view.View;

final class Launcher$15 extends OverviewButtonClickListener {
    final Launcher this$0;

    Launcher$15(final Launcher this$0) {
        // Each overview button gives the base its own value: 3 here, 2 widgets, 4 settings.
        super(3);
        this.this$0 = this$0;
    }

    @Override
    public final void handleViewClick(final View view) {
        this.this$0.onClickWallpaperPicker(view);
    }
}
