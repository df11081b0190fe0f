package com.teltenia.launcher.setting.data;

import android.content.Context;

import com.teltenia.launcher.Utilities;

/**
 * The settings' switches, kept under the keys of their checkboxes in the settings file, so that
 * a checkbox and the code that reads its switch agree. SharedPreferences may be read from any
 * thread.
 */
public final class SettingData {

    public static boolean getQuickBallSwitch(Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_quick_ball_switch", false);
    }

    public static void setQuickBallSwitch(Context context, boolean on) {
        Utilities.getPrefs(context).edit().putBoolean("pref_quick_ball_switch", on).apply();
    }

    public static boolean getFullScreenDisplaySwitch(Context context) {
        return Utilities.getPrefs(context).getBoolean("pref_full_screen_display_switch", false);
    }

    public static void setFullScreenDisplaySwitch(Context context, boolean on) {
        Utilities.getPrefs(context).edit().putBoolean("pref_full_screen_display_switch", on).apply();
    }
}
