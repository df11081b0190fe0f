/*
 * Runnable that sets the QuickBallManager singleton's hide view image to quickball_hide_tab_2. run
 * does not use the stored launcher.
 */
package com.teltenia.launcher;

import com.teltenia.launcher.quickball.QuickBallManager;

final class QuickBallHideTab2Runnable implements Runnable {
    final Launcher mLauncher;

    QuickBallHideTab2Runnable(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void run() {
        QuickBallManager.getInstance().setHideViewImage(R.drawable.quickball_hide_tab_2);
    }
}
