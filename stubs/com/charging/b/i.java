package com.charging.b;

import android.content.Context;

/** Stand-in for the maker's in-house event logging (com.charging, obfuscated), which can't be had: it drops its events. */
public final class i {

    public static void a(Context context, String eventId) {
    }
}
