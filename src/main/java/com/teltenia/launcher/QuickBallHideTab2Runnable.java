package com.teltenia.launcher;

import com.teltenia.launcher.quickball.QuickBallManager;

final class QuickBallHideTab2Runnable implements Runnable {
    final Launcher this$0;

    QuickBallHideTab2Runnable(final Launcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        // Same call as QuickBallHideTabRunnable, but with a different fixed id.
        QuickBallManager.getInstance().changerHideView(2131230855);
    }
}
