/*
 * Application object that stores itself in a static field and registers the lifecycle tracker on
 * create. It holds the last-event fields that the tracker reads and writes.
 */
package com.example.application.usetime;

import android.app.Application;

public class UseTimeApplication extends Application {

    public static UseTimeApplication instance;

    /**
     * These start at 0, null and 0, so a pause before any resume reports a duration of 0.
     */
    Long lastActivityTime = 0L;
    String lastActivityName = null;
    int lastActivityState = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
    }
}
