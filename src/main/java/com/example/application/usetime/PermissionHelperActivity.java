/*
 * Helper screen that opens the system usage-access settings and waits for the user to grant
 * access. On its first resume it opens the settings and starts a timer that runs
 * PermissionPollTask once a second to check the usage-stats app op. Once access is granted, that
 * task relaunches this activity with a finish action. Any later resume, such as returning from
 * settings, finishes it. cancelTasks stops the timer and is called on every way out.
 */
package com.example.application.usetime;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class PermissionHelperActivity extends Activity {

    /**
     * The timer and task are created together on the first resume and set to null by cancelTasks.
     * cancelTasks may run on the timer thread as well as the main thread.
     */
    private Timer timer;
    private TimerTask timerTask;
    protected static Handler handler = new Handler();
    protected static Runnable pendingRunnable;
    private boolean firstResume = true;
    /**
     * The poll task increments this count and stops polling once it exceeds maxPollCount. At the
     * 1000 ms interval that means about two minutes of checks.
     */
    int pollCount = 0;
    int maxPollCount = 120;
    private long pollInterval = 1000L;

    private void finishSelf() {
        cancelTasks();
        this.finish();
    }

    /**
     * True only when the app-op check returns MODE_ALLOWED for this app's uid and package; a
     * default or ignored mode counts as not granted.
     */
    protected static boolean hasUsageAccess(Context context) {
        AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(APP_OPS_SERVICE);
        int checkResult = appOpsMgr.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return checkResult == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Both fields are set to null after cancelling, so calling this again does nothing.
     */
    final void cancelTasks() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishSelf();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_helper);
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            String action = extras.getString("action");
            // The poll task sends this action once access is granted; the new instance then
            // finishes at once without polling.
            if ("action_finis_self".equals(action)) {
                finishSelf();
                return;
            }
        }
        pollCount = 0;
    }

    @Override
    protected void onDestroy() {
        cancelTasks();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            String action = extras.getString("action");
            if ("action_finis_self".equals(action)) {
                finishSelf();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // firstResume is cleared at the end of every resume. So any resume after the first
        // finishes the helper, and drops the pending runnable if one was posted.
        if (! firstResume) {
            if (handler != null && pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
            }
            finishSelf();
        } else {
            try {
                // If the settings screen can't be opened, the error is only logged and polling
                // still starts.
                Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Poll until usage access is granted
            cancelTasks();
            // Any earlier timer was cancelled just before, so only one poll task runs. The first
            // check runs immediately, then once per pollInterval.
            this.timer = new Timer();
            pollCount = 0;
            this.timerTask = new PermissionPollTask(this);
            this.timer.schedule(this.timerTask, 0, pollInterval);
        }
        firstResume = false;
    }
}
