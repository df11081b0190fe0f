package com.charging.analytics;

import android.content.Context;

import com.b.a.d;

import java.util.Collections;

/** Stand-in for the maker's in-house event logger (com.charging), which can't be had: it hands on to the analytics agent. */
public final class EventLogger {

    /** Logs the event with its value under the attribute "type". */
    public static void logEvent(Context context, String eventId, String value) {
        d.a(context, eventId, Collections.singletonMap("type", value));
    }

    /** Logs the event alone. */
    public static void logSimpleEvent(Context context, String eventId) {
        d.b(context, eventId);
    }
}
