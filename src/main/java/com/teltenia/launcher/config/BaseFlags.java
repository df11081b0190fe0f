/*
 * Holds four public static boolean switches with fixed defaults; being non-final, any code can
 * change them at runtime.
 */
package com.teltenia.launcher.config;

abstract class BaseFlags {

    public static boolean LAUNCHER3_DISABLE_ICON_NORMALIZATION = false;

    public static boolean LAUNCHER3_LEGACY_FOLDER_ICON = false;

    public static boolean LAUNCHER3_DISABLE_PINCH_TO_OVERVIEW = true;

    public static boolean LAUNCHER3_NEW_FOLDER_ANIMATION = true;
}
