/*
 * Holds one launcher activity and resets its requested orientation each time run is called.
 * Running it again has the same effect as running it once.
 */
package com.teltenia.launcher;

import android.content.pm.ActivityInfo;

/**
 * Runnable that releases any fixed screen orientation the launcher requested.
 */
final class UnlockOrientationRunnable implements Runnable {
    final Launcher launcher;

    UnlockOrientationRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which lets the system choose the orientation
        // again.
        launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
