package com.teltenia.launcher;

import android.view.View;

final class WidgetButtonClickListener extends OverviewButtonClickListener {
    final Launcher this$0;

    WidgetButtonClickListener(final Launcher this$0) {
        // Passes 2 to the base listener. Clicks go to the add-widget handler.
        super(2);
        this.this$0 = this$0;
    }

    @Override
    public final void handleViewClick(final View view) {
        this.this$0.onClickAddWidgetButton(view);
    }
}
