package com.teltenia.launcher;

import com.teltenia.launcher.welcomeguide.LauncherLoadingTermsView;

final class WelcomeHideListener implements LauncherLoadingTermsView.OnHideListener {
    final Launcher this$0;

    WelcomeHideListener(final Launcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void isHide() {
        // Called by the loading terms view once it is hidden, then forwards to the launcher.
        Launcher.access$700(this.this$0);
    }
}
