package com.teltenia.launcher;

import com.teltenia.launcher.quickball.QuickBallManager;

final class Launcher$10 implements Runnable {
    final Launcher this$0;

    Launcher$10(final Launcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        // Same call as Launcher$11, but with a different fixed id.
        QuickBallManager.getInstance().changerHideView(2131230856);
    }
}
