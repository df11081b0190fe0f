package com.teltenia.launcher;

import com.teltenia.launcher.util.AppUtil;

final class OverviewPremiumDialogRunnable implements Runnable {
    final Launcher this$0;
    final boolean val$requestButtonFocus;

    OverviewPremiumDialogRunnable(final Launcher this$0, final boolean val$requestButtonFocus) {
        this.this$0 = this$0;
        this.val$requestButtonFocus = val$requestButtonFocus;
    }

    @Override
    public final void run() {
        // The overview panel gets focus only when asked. The premium dialog is shown either way.
        if (this.val$requestButtonFocus) {
            this.this$0.mOverviewPanel.requestFocusFromTouch();
        }
        AppUtil.showPremiumDialog(this.this$0, "edit_mode");
    }
}
