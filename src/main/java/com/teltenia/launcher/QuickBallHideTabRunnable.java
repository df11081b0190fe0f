package com.teltenia.launcher;

import com.teltenia.launcher.quickball.QuickBallManager;

final class QuickBallHideTabRunnable implements Runnable {
    final Launcher mLauncher;

    QuickBallHideTabRunnable(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void run() {
        // Same call as QuickBallHideTab2Runnable, but with a different fixed id.
        QuickBallManager.getInstance().changerHideView(2131230856);
    }
}
