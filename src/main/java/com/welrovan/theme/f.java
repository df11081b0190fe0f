package com.welrovan.theme;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The icon theme: which theme package the launcher's icons follow, kept under "pref_theme_package_name".
 */
public class f {

    public static void setThemePackageName(Context context, String packageName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_theme_package_name", packageName).apply();
    }
}
