/*
 * Keeps each theme's like count and liked flag in the launcher's preferences, under a prefix
 * joined to the theme key. The key "ocean" is stored as "theme_like_num_ocean" and
 * "theme_is_like_ocean".
 */
package com.welrovan.theme;

import android.content.Context;

import com.teltenia.launcher.Utilities;

/** The user's likes of themes and their like counts, by theme name or package. */
public final class ThemeLikes {

    public static int getThemeLikeNum(Context context, String key, int defaultNum) {
        // defaultNum is returned until a count has been stored for the key.
        return Utilities.getPrefs(context).getInt("theme_like_num_" + key, defaultNum);
    }

    public static void setThemeLikeNum(Context context, String key, int num) {
        Utilities.getPrefs(context).edit().putInt("theme_like_num_" + key, num).apply();
    }

    public static boolean getThemeIsLike(Context context, String key) {
        // False until a value has been stored.
        return Utilities.getPrefs(context).getBoolean("theme_is_like_" + key, false);
    }

    public static void setThemeIsLike(Context context, String key, boolean liked) {
        Utilities.getPrefs(context).edit().putBoolean("theme_is_like_" + key, liked).apply();
    }
}
