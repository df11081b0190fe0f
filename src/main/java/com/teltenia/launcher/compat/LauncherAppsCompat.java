/*
 * Resolves intents to activities through the application context's PackageManager and wraps each
 * hit with the caller's user; getInstance builds a fresh object on every call, nothing is cached.
 */
package com.teltenia.launcher.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

/**
 * The apps' activities as the package manager resolves them.
 */
public class LauncherAppsCompat {

    private final Context mContext;

    private LauncherAppsCompat(Context context) {
        // Keeping the application context means an Activity passed in is not held by this object.
        mContext = context.getApplicationContext();
    }

    public static LauncherAppsCompat getInstance(Context context) {
        return new LauncherAppsCompat(context);
    }

    /** The activity that the intent starts, or null when none does. */
    public LauncherActivityInfoCompat resolveActivity(Intent intent, UserHandle user) {
        // The lookup runs for the current user with flags 0; the user argument is only attached to
        // the result, not used to resolve.
        ResolveInfo info = intent == null ? null : mContext.getPackageManager().resolveActivity(intent, 0);
        return info == null || info.activityInfo == null ? null : new LauncherActivityInfoCompat(info.activityInfo, user);
    }
}
