/*
 * Passes the loading terms view's hide event to the launcher. The held launcher is handed to the
 * static showNextFirstRunStep, which moves the first run on.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.welcomeguide.LauncherLoadingTermsView;

final class WelcomeHideListener implements LauncherLoadingTermsView.OnHideListener {
    final Launcher mLauncher;

    WelcomeHideListener(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void onHide() {
        // Called by the loading terms view once it is hidden, then forwards to the launcher.
        Launcher.showNextFirstRunStep(this.mLauncher);
    }
}
