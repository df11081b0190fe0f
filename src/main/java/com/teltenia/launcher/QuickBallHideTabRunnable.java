/*
 * Runnable that sets the QuickBallManager singleton's hide view image to quickball_hide_tab. run
 * does not use the stored launcher.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.quickball.QuickBallManager;

final class QuickBallHideTabRunnable implements Runnable {
    final Launcher mLauncher;

    QuickBallHideTabRunnable(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void run() {
        QuickBallManager.getInstance().setHideViewImage(R.drawable.quickball_hide_tab);
    }
}
