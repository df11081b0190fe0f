/*
 * Writes debug messages under the ThemeStore log tag.
 */
package com.welrovan.theme.store.util;

import android.util.Log;

public final class LogUtil {

    public static void log(String message) {
        Log.d("ThemeStore", message);
    }
}
