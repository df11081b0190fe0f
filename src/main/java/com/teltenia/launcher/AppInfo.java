/*
 * An ItemInfo of type application that keeps its component, icon bitmap and starting intent. The
 * constructor that takes a component builds that intent, and makeShortcut turns the app into a
 * ShortcutInfo.
 */
package com.teltenia.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An app of the drawer: one launchable activity.
 */
public class AppInfo extends ItemInfo {

    public ComponentName componentName;
    public Bitmap iconBitmap;
    public Intent intent;
    public int gestureTag;

    public AppInfo() {
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
    }

    AppInfo(ComponentName component, CharSequence label, Bitmap icon) {
        this();
        componentName = component;
        title = label;
        iconBitmap = icon;
        intent = makeLaunchIntent(component);
    }

    static Intent makeLaunchIntent(ComponentName component) {
        // ACTION_MAIN with CATEGORY_LAUNCHER and an explicit component targets the app's entry
        // activity, and NEW_TASK gives it a task of its own.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(component)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    ShortcutInfo makeShortcut() {
        return new ShortcutInfo(this);
    }
}
