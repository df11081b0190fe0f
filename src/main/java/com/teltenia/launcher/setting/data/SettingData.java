/*
 * Reads and writes the settings pages' switches, first-run flags and drawer background through the
 * preferences that Utilities.getPrefs returns, each under a fixed key with its default built into
 * the getter. A getter and its setter repeat one literal key, so renaming the key in only one of
 * them splits the setting in two. getDrawerBgColor turns the stored style name into a colour and
 * reads the custom colour only for the "Custom" style. The first-run flags start true, and the
 * setters here only ever store false.
 */
package com.teltenia.launcher.setting.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;

/**
 * Settings that the settings pages keep under their preference keys, in the same file, read and written here by
 * name.
 */
public final class SettingData {

    private static SharedPreferences prefs(Context context) {
        return Utilities.getPrefs(context);
    }

    /** The unlock pattern as ChooseLockPattern stores it; empty while none is set. */
    public static String getCommonChangeUnlockPattern(Context context) {
        // The text is returned as stored, without any check of its form.
        return prefs(context).getString("pref_common_change_unlock_pattern", "");
    }

    /**
     * No setter here: the settings page that owns the key writes it, and it reads false until
     * then.
     */
    public static boolean getCommonLockHiddenApp(Context context) {
        return prefs(context).getBoolean("pref_common_lock_hidden_app", false);
    }

    public static boolean getCommonKidzoneEnable(Context context) {
        return prefs(context).getBoolean("pref_common_kidzone_enable", false);
    }

    /** The drawer's background style: "Dark", "Light", "Transparent", "Custom", "Blur wallpaper"... */
    public static String getDrawerBgColorStyle(Context context) {
        // getDrawerBgColor compares it as exact, case-sensitive text.
        return prefs(context).getString("pref_drawer_bg_color_style", "Dark");
    }

    /** The drawer's background in its style: light, black, none, the "Custom" style's own colour, or dark. */
    public static int getDrawerBgColor(Context context) {
        // Example: "Light" gives a fixed constant, "Custom" reads pref_drawer_bg_color, and
        // "Dark", "Blur wallpaper" or any unknown text fall to the all_apps_background resource
        // colour. "Black" is matched though the style list above does not name it.
        switch (getDrawerBgColorStyle(context)) {
            case "Light":
                return 0xF2F5F5F5;
            case "Black":
                return Color.BLACK;
            case "Transparent":
                return Color.TRANSPARENT;
            case "Custom":
                return getDrawerCustomBgColor(context);
            default:
                return context.getResources().getColor(R.color.all_apps_background);
        }
    }

    /** The drawer's own background colour, the one the "Custom" style uses. */
    public static int getDrawerCustomBgColor(Context context) {
        // Falls back to the same resource colour as the default style, so choosing "Custom" before
        // picking a colour looks the same as "Dark".
        return prefs(context).getInt("pref_drawer_bg_color",
                context.getResources().getColor(R.color.all_apps_background));
    }

    /**
     * Writes the key that getDrawerCustomBgColor reads, despite the different name; a colour set
     * here shows only while the style is "Custom".
     */
    public static void setDrawerIconBgColor(Context context, int color) {
        prefs(context).edit().putInt("pref_drawer_bg_color", color).apply();
    }

    public static boolean getQuickBallSwitch(Context context) {
        // Each switch below shares one key between its getter and setter and is off until set.
        return prefs(context).getBoolean("pref_quick_ball_switch", false);
    }

    public static void setQuickBallSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean("pref_quick_ball_switch", on).apply();
    }

    public static boolean getFullScreenDisplaySwitch(Context context) {
        return prefs(context).getBoolean("pref_full_screen_display_switch", false);
    }

    public static void setFullScreenDisplaySwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean("pref_full_screen_display_switch", on).apply();
    }

    public static boolean getAccessibilitySwitch(Context context) {
        return prefs(context).getBoolean("pref_open_accessibility_switch", false);
    }

    public static void setAccessibilitySwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean("pref_open_accessibility_switch", on).apply();
    }

    public static boolean getOverlaySwitch(Context context) {
        return prefs(context).getBoolean("pref_open_overlay_switch", false);
    }

    public static void setOverlaySwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean("pref_open_overlay_switch", on).apply();
    }

    public static boolean getFullScreenDisplayAccessibilitySwitch(Context context) {
        return prefs(context).getBoolean("pref_full_screen_display_open_accessibility_switch", false);
    }

    public static void setFullScreenDisplayAccessibilitySwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean("pref_full_screen_display_open_accessibility_switch", on).apply();
    }

    public static boolean getFullScreenDisplayOverlaySwitch(Context context) {
        return prefs(context).getBoolean("pref_full_screen_display_open_overlay_switch", false);
    }

    public static void setFullScreenDisplayOverlaySwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean("pref_full_screen_display_open_overlay_switch", on).apply();
    }

    /** Whether the welcome with its terms is still to show: true until the user has gone through it. */
    public static boolean getIsFirstRunWelcome(Context context) {
        return prefs(context).getBoolean("pref_is_first_run_welcome", true);
    }

    /**
     * Takes no value: it only clears the flag, and nothing here sets it back to true.
     */
    public static void setIsFirstRunWelcome(Context context) {
        prefs(context).edit().putBoolean("pref_is_first_run_welcome", false).apply();
    }

    /** Whether the wallpaper recommendation and the icon shape are still to show; the icon shape's page ends them. */
    public static boolean getFirstRecommendWallpaper(Context context) {
        // No setter here, so whatever ends the recommendation must write false under this exact
        // key.
        return prefs(context).getBoolean("pref_first_recommend_wallpaper", true);
    }

    /** Whether the desktop guide is still to show: true until its first cling has been tapped. */
    public static boolean getIsFirstRunShowHoldBackgroundCling(Context context) {
        return prefs(context).getBoolean("pref_is_first_run_show_hold_background_cling", true);
    }

    public static void setIsFirstRunShowHoldBackgroundCling(Context context) {
        // One-way like setIsFirstRunWelcome: after it, the guide's flag stays false.
        prefs(context).edit().putBoolean("pref_is_first_run_show_hold_background_cling", false).apply();
    }
}
