/*
 * Keeps the result code given at construction so that the exit call can be posted and run later.
 */
package com.teltenia.launcher;

import android.app.Activity;

/**
 * Leaves spring-loaded drag mode after an activity result comes back.
 */
final class ExitSpringLoadedOnResultRunnable implements Runnable {
    final Launcher launcher;
    final int resultCode;

    ExitSpringLoadedOnResultRunnable(Launcher launcher, int i) {
        this.launcher = launcher;
        // For example, RESULT_OK (-1) later passes true, while RESULT_CANCELED (0) passes false.
        resultCode = i;
    }

    @Override
    public final void run() {
        // Any result other than RESULT_CANCELED counts as success; the delay argument is 500.
        launcher.exitSpringLoadedDragModeDelayed(resultCode != Activity.RESULT_CANCELED, 500, null);
    }
}
