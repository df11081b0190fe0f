package com.teltenia.launcher;

import com.teltenia.launcher.quickball.QuickBallManager;

final class QuickBallHideTab2Runnable implements Runnable {
    final Launcher mLauncher;

    QuickBallHideTab2Runnable(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void run() {
        // Same call as QuickBallHideTabRunnable, but with a different fixed id.
        QuickBallManager.getInstance().changerHideView(2131230855);
    }
}
