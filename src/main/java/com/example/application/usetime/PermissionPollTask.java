package com.example.application.usetime;

import android.content.Intent;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, not the main thread.
 */
final class PermissionPollTask extends TimerTask {
    final PermissionHelperActivity activity;

    PermissionPollTask(PermissionHelperActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (PermissionHelperActivity.hasUsageAccess(activity)) {
            activity.cancelTasks();
            // Looper.prepare throws if this thread already has a looper. The task is cancelled
            // just above, so this runs once.
            Looper.prepare();
            try {
                // Relaunch the helper so that it finishes itself
                Intent intent = new Intent();
                intent.putExtra("action", "action_finis_self");
                // CLEAR_TASK with NEW_TASK creates the helper again in a fresh task. Its onCreate
                // sees the action extra and finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(activity, activity.getClass());
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The looper is told to quit first, so Looper.loop() runs what is already queued and
            // returns, and the cancelled timer lets its thread end.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }

        // Counts every tick. The first tick is at 0 ms, so the count passes 120 at about 120
        // seconds and polling stops.
        activity.pollCount = activity.pollCount + 1;
        if (activity.pollCount > activity.maxPollCount) {
            activity.cancelTasks();
        }
    }
}
