package com.analytics.report;

import android.content.Context;
import android.util.Log;

/** Stand-in for the maker's in-house error and screen reporting (com.analytics.report), which can't be had. */
public final class ActivityStatsTracker {

    /** Writes the error to the system log, where the real one would send it to the maker. */
    public static void reportError(Context context, Throwable error) {
        Log.e("ActivityStatsTracker", "reported error", error);
    }

    /** A screen came to the front; with no reporting server here, nothing is sent. */
    public static void onResume(Context context) {
    }

    /** A screen left the front; with no reporting server here, nothing is sent. */
    public static void onPause(Context context) {
    }
}
