package com.teltenia.launcher;

final class Launcher$29 implements Runnable {
    final Launcher this$0;

    Launcher$29(final Launcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        // Gives focus to the widgets view. Assumes mWidgetsView is not null here.
        this.this$0.mWidgetsView.requestFocus();
    }
}
