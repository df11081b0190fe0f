package com.liblauncher.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's in-house preference helper (com.liblauncher.prefs), which can't be had. Each put is
 * kept at once (written in the background); commit writes a file's pending changes before it returns.
 */
public final class PrefHelper {
    private final Context context;

    private PrefHelper(Context context) {
        this.context = context;
    }

    public static PrefHelper getInstance(Context context) {
        return new PrefHelper(context.getApplicationContext());
    }

    /** The app's default preferences file, the one PreferenceManager.getDefaultSharedPreferences reads. */
    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    private SharedPreferences.Editor edit(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
    }

    public PrefHelper putInt(String file, String key, int value) {
        edit(file).putInt(key, value).apply();
        return this;
    }

    public PrefHelper putString(String file, String key, String value) {
        edit(file).putString(key, value).apply();
        return this;
    }

    public PrefHelper putLong(String file, String key, long value) {
        edit(file).putLong(key, value).apply();
        return this;
    }

    public PrefHelper putBoolean(String file, String key, boolean value) {
        edit(file).putBoolean(key, value).apply();
        return this;
    }

    public boolean commit(String file) {
        return edit(file).commit();
    }
}
