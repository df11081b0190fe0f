/*
 * A Runnable that shows the premium dialog with the source tag edit_mode. When asked, it first
 * moves focus to the overview panel, so focus is set before the dialog opens.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.util.AppUtil;

final class OverviewPremiumDialogRunnable implements Runnable {
    final Launcher mLauncher;
    final boolean mRequestButtonFocus;

    OverviewPremiumDialogRunnable(final Launcher launcher, final boolean requestButtonFocus) {
        this.mLauncher = launcher;
        this.mRequestButtonFocus = requestButtonFocus;
    }

    @Override
    public final void run() {
        // The overview panel gets focus only when asked. The premium dialog is shown either way.
        if (this.mRequestButtonFocus) {
            this.mLauncher.mOverviewPanel.requestFocusFromTouch();
        }
        AppUtil.showPremiumDialog(this.mLauncher, "edit_mode");
    }
}
