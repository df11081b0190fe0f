/*
 * A Runnable that picks one of two Launcher calls by the platform's SDK level at run time, so that
 * exactly one of hideNotificationBar or setFullScreen(true) runs.
 */
package com.teltenia.launcher;

import android.os.Build;

final class HideNotificationBarRunnable implements Runnable {
    final Launcher mLauncher;

    HideNotificationBarRunnable(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void run() {
        // API 16 and later hide the notification bar. Older versions go full screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mLauncher.hideNotificationBar();
            return;
        }
        this.mLauncher.setFullScreen(true);
    }
}
