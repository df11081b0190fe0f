package com.teltenia.launcher;

import com.teltenia.launcher.quickball.QuickBallManager;

final class QuickBallHideTabRunnable implements Runnable {
    final Launcher this$0;

    QuickBallHideTabRunnable(final Launcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        // Same call as QuickBallHideTab2Runnable, but with a different fixed id.
        QuickBallManager.getInstance().changerHideView(2131230856);
    }
}
