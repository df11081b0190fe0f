package com.teltenia.launcher;

import android.view.View;

final class SettingsButtonClickListener extends OverviewButtonClickListener {
    final Launcher this$0;

    SettingsButtonClickListener(final Launcher this$0) {
        // Passes 4 to the base listener. Clicks go to the settings handler.
        super(4);
        this.this$0 = this$0;
    }

    @Override
    public final void handleViewClick(final View view) {
        this.this$0.onClickSettingsButton(view);
    }
}
