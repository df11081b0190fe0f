/*
 * Reports a usage event each time one of the app's activities resumes or pauses, writing it to the
 * log and passing it to the usage reporter. Both callbacks store the event's time, activity class
 * name and state in fields on the application object. The pause callback reads those fields back
 * to work out how long the paused activity was in front. The other lifecycle callbacks do nothing.
 */
package com.example.application.usetime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.example.application.usetime.tracking.UsageEventReporter;
import com.example.application.usetime.utils.StringUtils;

// Event states: 1 = resumed, 2 = paused
final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds the last-event fields that both callbacks write, so the state carries over from one
     * activity to the next.
     */
    final UseTimeApplication application;

    ActivityLifecycleTracker(UseTimeApplication app) {
        application = app;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {
        long timeNow = System.currentTimeMillis();
        String activityName = activity.getComponentName().getClassName();

        long time = 0;

        // A duration is reported only when the previous event was a resume of this same class. For
        // example, a resume at 10,000 ms and a pause at 13,500 ms give 3,500. A pause after
        // another class's resume, or a second pause in a row, reports 0.
        if (application.lastActivityTime > 0 && application.lastActivityName != null
                && application.lastActivityState > 0
                && application.lastActivityState == 1
                && application.lastActivityName.equals(activityName)) {
            time = timeNow - application.lastActivityTime;
        }

        Log.i("ActivityLifecycle", StringUtils.formatLogLine(timeNow, activityName, 2, time));
        UsageEventReporter.report(timeNow, activityName, 2, time);
        // These fields are overwritten only after reporting, so the next event compares against
        // this pause.
        application.lastActivityTime = timeNow;
        application.lastActivityName = activityName;
        application.lastActivityState = 2;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        long timeNow = System.currentTimeMillis();
        String activityName = activity.getComponentName().getClassName();

        // A resume always reports a duration of 0; its time is kept so the matching pause can
        // compute the span.
        Log.i("ActivityLifecycle", StringUtils.formatLogLine(timeNow, activityName, 1, 0L));
        UsageEventReporter.report(timeNow, activityName, 1, 0L);
        application.lastActivityTime = timeNow;
        application.lastActivityName = activityName;
        application.lastActivityState = 1;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }
}
