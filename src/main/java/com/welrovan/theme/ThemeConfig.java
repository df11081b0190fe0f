/*
 * Reads and writes theme choices as strings in the launcher's shared preferences, each under a
 * fixed key. Writes use apply, so they are saved in the background, while a later read in the same
 * process already sees the new value. Dock overrides use the intent URI itself as their key.
 */
package com.welrovan.theme;

import android.content.Context;
import android.text.TextUtils;

import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.theme.LauncherThemeUtil;

/**
 * The applied theme, kept in the launcher's settings: the package whose icons the launcher draws
 * (a built-in theme's name, a downloaded theme's or an installed icon pack's package), and the
 * folder and name of a downloaded theme.
 */
public final class ThemeConfig {

    public static void setThemePackageName(Context context, String packageName) {
        // The new name is stored as given; nothing is reloaded here.
        Utilities.getPrefs(context).edit().putString("pref_theme_package_name", packageName).apply();
    }

    /** The applied theme; before any is applied, the build's default one. */
    public static String getThemePackageName(Context context) {
        String packageName = Utilities.getPrefs(context).getString("pref_theme_package_name", "");
        return TextUtils.isEmpty(packageName) ? LauncherThemeUtil.getThemePackageName(context) : packageName;
    }

    public static void setThemeFileName(Context context, String fileName) {
        Utilities.getPrefs(context).edit().putString("pref_theme_file_name", fileName).apply();
    }

    public static void setThemeAppName(Context context, String name) {
        Utilities.getPrefs(context).edit().putString("pref_theme_app_name", name).apply();
    }

    /** The app (a flattened component) chosen for the dock items with this intent URI. */
    public static void setCustomDockCnKey(Context context, String uri, String component) {
        // The URI itself is the preference key, so it shares one namespace with the fixed keys. A
        // null component removes the entry.
        Utilities.getPrefs(context).edit().putString(uri, component).apply();
    }

    public static String getCustomDockCnKey(Context context, String uri) {
        // Null when no app has been chosen for that URI.
        return Utilities.getPrefs(context).getString(uri, null);
    }
}
