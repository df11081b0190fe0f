package com.teltenia.launcher;

import android.os.Build;

final class HideNotificationBarRunnable implements Runnable {
    final Launcher this$0;

    HideNotificationBarRunnable(final Launcher this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        // API 16 and later hide the notification bar. Older versions go full screen instead.
        if (Build.VERSION.SDK_INT >= 16) {
            this.this$0.hideNotificationBar();
            return;
        }
        this.this$0.setFullScreen(true);
    }
}
