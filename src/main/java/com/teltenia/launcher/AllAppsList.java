/*
 * Keeps the launcher's apps in a public list; removePackage takes out every entry of one package.
 */
package com.teltenia.launcher;

import java.util.ArrayList;

/**
 * Every launchable app that the model knows.
 */
public class AllAppsList {

    public final ArrayList<AppInfo> data = new ArrayList<>();

    /** Removes and returns the apps of a package. */
    ArrayList<AppInfo> removePackage(String packageName) {
        ArrayList<AppInfo> removed = new ArrayList<>();
        // Going backwards keeps the indexes valid while removing, and it leaves removed in reverse
        // order.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).componentName.getPackageName().equals(packageName)) {
                removed.add(data.remove(i));
            }
        }
        return removed;
    }
}
