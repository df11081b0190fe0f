package com.teltenia.launcher;

final class FocusWidgetsViewRunnable implements Runnable {
    final Launcher this$0;

    FocusWidgetsViewRunnable(final Launcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        // Gives focus to the widgets view. Assumes mWidgetsView is not null here.
        this.this$0.mWidgetsView.requestFocus();
    }
}
