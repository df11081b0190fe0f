package com.analytics.report;

import android.content.Context;
import android.util.Log;

import com.b.a.d;

import java.util.HashMap;

/** Stand-in for the maker's in-house error and screen reporting (com.analytics.report), which can't be had. */
public final class ActivityStatsTracker {

    /** Writes the error to the system log, where the real one would send it to the maker. */
    public static void reportError(Context context, Throwable error) {
        Log.e("ActivityStatsTracker", "reported error", error);
    }

    /** An error told in words, as it would be sent. */
    public static void reportError(Context context, String error) {
        Log.e("ActivityStatsTracker", error);
    }

    /** A screen is left: the agent is told, as it counts time on screens. */
    public static void onPause(Context context) {
        d.a(context);
    }

    public static void onResume(Context context) {
        d.b(context);
    }

    /** An event with attributes, handed on to the analytics agent. */
    public static void onEvent(Context context, String eventId, HashMap<String, String> attributes) {
        d.a(context, eventId, attributes);
    }

    /** The process is about to end: the real one would keep what it has not sent yet; nothing is kept here. */
    public static void onKillProcess(Context context) {
    }

    /** Forgets the screens' times counted so far, as before the process ends; nothing is counted here. */
    public static void resetData(Context context) {
    }
}
