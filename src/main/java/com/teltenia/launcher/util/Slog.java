/*
 * Passes tag and message straight to the system log at info or debug level, with no filtering of
 * its own.
 */
package com.teltenia.launcher.util;

import android.util.Log;

/**
 * The program's logging; messages go to the system log.
 */
public final class Slog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
