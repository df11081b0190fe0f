package com.b.a;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the app-analytics agent that the code calls under the obfuscated name com.b.a.d (an analytics SDK
 * not served here). It sends nothing: events are dropped.
 */
public final class d {

    /** A screen goes to the background. */
    public static void a(Context context) {
    }

    /** A screen comes to the front. */
    public static void b(Context context) {
    }

    /** An event with attributes. */
    public static void a(Context context, String eventId, Map<String, String> attributes) {
    }

    /** An event without attributes. */
    public static void b(Context context, String eventId) {
    }

    /** An error report. */
    public static void a(Context context, String error) {
    }
}
