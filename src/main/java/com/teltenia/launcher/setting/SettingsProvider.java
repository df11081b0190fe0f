/*
 * Reads and writes the launcher's settings as static calls on the shared preferences that
 * Utilities.getPrefs returns. A getter falls back to a resource value, a caller's value or a fixed
 * constant while its key is absent. A putter calls apply, which updates the preferences in memory
 * at once and writes to disk in the background. A gesture action can span three keys: the action
 * code under the gesture's key, an app under key + "_string" and a shortcut URI under key +
 * "_shortcut". Hidden apps and badge apps are each kept as one string of packages, each ending in
 * ';'.
 */
package com.teltenia.launcher.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.NotificationManagerCompat;

import com.teltenia.launcher.Utilities;

/**
 * The launcher's settings. A default given as a resource id is that resource's value.
 */
public final class SettingsProvider {

    /**
     * Every read and write in this class goes through here, so every setting here lives in the
     * same preferences.
     */
    private static SharedPreferences prefs(Context context) {
        return Utilities.getPrefs(context);
    }

    /**
     * The default is looked up in resources on each read and only matters while the key is absent;
     * defaultRes must name a boolean resource, or Resources.getBoolean throws.
     */
    public static boolean getBoolean(Context context, String key, int defaultRes) {
        return prefs(context).getBoolean(key, context.getResources().getBoolean(defaultRes));
    }

    /**
     * For settings with no resource default; reading the same key through getBoolean with another
     * default can give a different answer while nothing is stored.
     */
    public static boolean getBooleanCustomDefault(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    /**
     * apply returns before the disk write finishes, so callers do not wait on storage.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** A scale kept under the key; 1 while none is kept. */
    public static float getScale(Context context, String key) {
        // Written through putFloat; a key stored earlier as another type makes getFloat throw
        // ClassCastException.
        return prefs(context).getFloat(key, 1f);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    /**
     * Like getBoolean, but defaultRes must name an integer resource.
     */
    public static int getInt(Context context, String key, int defaultRes) {
        return prefs(context).getInt(key, context.getResources().getInteger(defaultRes));
    }

    /** The packages of the hidden apps, each followed by ';'; empty when none is hidden. */
    public static String getHideAppsPkg(Context context) {
        // Example: two hidden apps give "a;b;", and splitting on ';' yields "a" and "b".
        return prefs(context).getString("pref_hide_apps", "");
    }

    /** Whether the hidden apps are hidden from every app list, not only the drawer. */
    public static boolean getPrefHideAppsIsSystemWide(Context context) {
        return prefs(context).getBoolean("pref_hide_apps_system_wide", false);
    }

    /**
     * Defaults to false, so until this stores true the hiding stays in the drawer.
     */
    public static void setPrefHideAppsIsSystemWide(Context context, boolean systemWide) {
        prefs(context).edit().putBoolean("pref_hide_apps_system_wide", systemWide).apply();
    }

    /**
     * The caller builds the whole list, each package followed by ';'; this replaces the stored
     * string rather than adding to it.
     */
    public static void setHideAppsPkg(Context context, String packages) {
        putString(context, "pref_hide_apps", packages);
    }

    /**
     * The action that a gesture's preference key holds, as text: a GestureActionUtil operation, 7 with the app
     * under the key + "_string", 8 with the shortcut of getShortcutIntent; 0, also while none is stored, is none.
     */
    private static int getGesture(Context context, String key) {
        // The code is stored as text and parsed on each read, so stored text that is not a whole
        // number makes parseInt throw NumberFormatException. Example: "7" gives 7, to start the
        // app kept under the key + "_string".
        return Integer.parseInt(prefs(context).getString(key, "0"));
    }

    /**
     * Each of these getters only fixes the key; the number means the same for every gesture, as
     * getGesture states.
     */
    public static int getGestureSwipeUp(Context context) {
        return getGesture(context, "pref_gesture_swipe_up");
    }

    public static int getGestureSwipeDown(Context context) {
        return getGesture(context, "pref_gesture_swipe_down");
    }

    public static int getGesturePinchIn(Context context) {
        return getGesture(context, "pref_gesture_pinch_in");
    }

    public static int getGesturePinchOut(Context context) {
        return getGesture(context, "pref_gesture_pinch_out");
    }

    public static int getGestureDesktopDoubleTap(Context context) {
        return getGesture(context, "pref_gesture_desktop_double_tap");
    }

    public static int getGestureTwoFingersUp(Context context) {
        return getGesture(context, "pref_gesture_two_fingers_up");
    }

    public static int getGestureTwoFingersDown(Context context) {
        return getGesture(context, "pref_gesture_two_fingers_down");
    }

    public static int getGestureTwoFingersRotateCCW(Context context) {
        return getGesture(context, "pref_gesture_two_fingers_rotate_ccw");
    }

    public static int getGestureTwoFingersRotateCW(Context context) {
        return getGesture(context, "pref_gesture_two_fingers_rotate_cw");
    }

    /**
     * Store the code as its decimal text, such as "8", since getGesture parses it back with
     * Integer.parseInt.
     */
    public static void setGestureAction(Context context, String key, String action) {
        putString(context, key, action);
    }

    /** The URI of the shortcut that a gesture's preference key starts. */
    public static String getShortcutIntent(Context context, String key) {
        // Null while none is stored, so a caller acting on code 8 must handle null.
        return prefs(context).getString(key + "_shortcut", null);
    }

    /**
     * Takes the gesture's own key and adds the suffix here, matching getShortcutIntent.
     */
    public static void setShortcutIntent(Context context, String key, String uri) {
        putString(context, key + "_shortcut", uri);
    }

    /** The app that a gesture starts, as "package;class;title;", under its key + "_string". */
    public static String getGestureAppsPkg(Context context, String key) {
        // Unlike the shortcut getter, no suffix is added here, so the caller passes the full key
        // ending in "_string"; null while none is stored.
        return prefs(context).getString(key, null);
    }

    /**
     * Note the argument order, value before key, the reverse of putString; swapping them stores
     * the key as the value.
     */
    public static void setGestureAppsPkg(Context context, String value, String key) {
        putString(context, key, value);
    }

    public static int getIntCustomDefault(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * defaultValue, which may be null, is returned only while the key is absent.
     */
    public static String getStringCustomDefault(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The packages of the apps whose icons show badges, each followed by ';'; empty when none is chosen. */
    public static String getShowBadgeApps(Context context) {
        // Same format as the hidden apps: "a;b;" for two packages.
        return prefs(context).getString("pref_badge_apps", "");
    }

    public static void setShowBadgeApps(Context context, String packages) {
        putString(context, "pref_badge_apps", packages);
    }

    /** Whether the user has let the launcher's notification listener read the notifications. */
    public static boolean isNotificationListenerServiceEnabled(Context context) {
        // Asks the system which packages have an enabled notification listener and looks for this
        // app's package name; it reads no preference, so it follows the user's choice in the
        // system settings.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** The icon's corner that shows the badge: 0 top left, 1 top right, 2 bottom left, 3 bottom right. */
    public static int getBadgePosition(Context context) {
        // The default 1 puts the badge top right.
        return prefs(context).getInt("pref_badge_position", 1);
    }

    public static void setBadgePosition(Context context, int position) {
        putInt(context, "pref_badge_position", position);
    }

    public static int getBadgeColor(Context context) {
        // The stored int is a full ARGB colour; the default is opaque red.
        return prefs(context).getInt("pref_badge_color", Color.RED);
    }

    public static void setBadgeColor(Context context, int color) {
        putInt(context, "pref_badge_color", color);
    }

    /** The badge's size: 0 small, 1 normal, 2 large. */
    public static int getBadgeSize(Context context) {
        // The default 1 is normal.
        return prefs(context).getInt("pref_badge_size", 1);
    }

    public static void setBadgeSize(Context context, int size) {
        putInt(context, "pref_badge_size", size);
    }

    /** Whether badges are plain dots rather than counts. */
    public static boolean isBadgeStyleDot(Context context) {
        // The style is kept as text; only exactly "badge_dots" means dots, so the default
        // "badge_num" or any other text gives counts.
        return "badge_dots".equals(prefs(context).getString("pref_badge_only_dots", "badge_num"));
    }

    /** Whether the boost widget has not been used yet. */
    public static boolean isFirstTimeUseClean(Context context) {
        // True until clearFirstTimeUseClean stores false; nothing here sets it back.
        return prefs(context).getBoolean("first_time_use_clean", true);
    }

    public static void clearFirstTimeUseClean(Context context) {
        putBoolean(context, "first_time_use_clean", false);
    }
}
