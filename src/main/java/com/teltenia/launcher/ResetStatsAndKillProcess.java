package com.teltenia.launcher;

import com.analytics.report.ActivityStatsTracker;

/**
 * Resets tracked stats before the kill, since no code runs after killProcess on our own pid.
 */
final class ResetStatsAndKillProcess implements Runnable {
    private final Launcher arg$1;

    ResetStatsAndKillProcess(Launcher launcher) {
        this.arg$1 = launcher;
    }

    @Override
    public final void run() {
        ActivityStatsTracker.resetData(this.arg$1.getApplicationContext());
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
