/*
 * Holds an icon pack's package name and display label, both fixed at construction. ThemePicker
 * builds one per pack and shows the labels.
 */
package com.welrovan.theme;

/** An installed icon pack. */
public final class ThemeItem {
    private final String mPackageName;
    private final String mAppName;

    public ThemeItem(String packageName, String appName) {
        mPackageName = packageName;
        mAppName = appName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getAppName() {
        return mAppName;
    }
}
