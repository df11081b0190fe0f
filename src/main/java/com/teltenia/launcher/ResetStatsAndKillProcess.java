/*
 * Runnable that ends the app. It clears ActivityStatsTracker data through the launcher's
 * application context, then kills the current process by its own pid.
 */
package com.teltenia.launcher;

import com.analytics.report.ActivityStatsTracker;

/**
 * Resets tracked stats before the kill, since no code runs after killProcess on our own pid.
 */
final class ResetStatsAndKillProcess implements Runnable {
    private final Launcher mLauncher;

    ResetStatsAndKillProcess(Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void run() {
        ActivityStatsTracker.resetData(this.mLauncher.getApplicationContext());
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
