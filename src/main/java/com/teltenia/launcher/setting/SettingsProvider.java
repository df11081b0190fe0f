package com.teltenia.launcher.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltenia.launcher.Utilities;

/**
 * The launcher's settings. A default given as a resource id is that resource's value.
 */
public final class SettingsProvider {

    private static SharedPreferences prefs(Context context) {
        return Utilities.getPrefs(context);
    }

    public static boolean getBoolean(Context context, String key, int defaultRes) {
        return prefs(context).getBoolean(key, context.getResources().getBoolean(defaultRes));
    }

    public static int getInt(Context context, String key, int defaultRes) {
        return prefs(context).getInt(key, context.getResources().getInteger(defaultRes));
    }

    /** The packages of the hidden apps, each followed by ';'; empty when none is hidden. */
    public static String getHideAppsPkg(Context context) {
        return prefs(context).getString("pref_hide_apps", "");
    }

    public static int getIntCustomDefault(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getStringCustomDefault(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
