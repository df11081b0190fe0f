/*
 * Pairs an ActivityInfo with the UserHandle it was resolved for, both fixed at construction; the
 * constructor is package-private, so instances come from this package, as
 * LauncherAppsCompat.resolveActivity makes them.
 */
package com.teltenia.launcher.compat;

import android.content.pm.ActivityInfo;
import android.os.UserHandle;

/**
 * An activity that the launcher can start, for the user that it belongs to.
 */
public class LauncherActivityInfoCompat {

    private final ActivityInfo mActivityInfo;
    private final UserHandle mUser;

    LauncherActivityInfoCompat(ActivityInfo activityInfo, UserHandle user) {
        mActivityInfo = activityInfo;
        mUser = user;
    }

    public ActivityInfo getActivityInfo() {
        return mActivityInfo;
    }

    public UserHandle getUser() {
        return mUser;
    }
}
