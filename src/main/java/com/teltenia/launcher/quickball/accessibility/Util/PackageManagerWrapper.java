/*
 * Shares one cache of ActivityInfo lookups, keyed by package name, across the process. getInstance
 * builds the singleton lazily with double-checked locking. getActivityInfo reads the cache without
 * a lock, then re-checks and queries PackageManager under the class lock. Misses, lookups that
 * return nothing and lookups that throw are never cached, so they are retried on the next call.
 */
package com.teltenia.launcher.quickball.accessibility.Util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class PackageManagerWrapper {

    /**
     * Volatile makes other threads see a fully constructed instance after the unlocked null check.
     */
    private static volatile PackageManagerWrapper singleton;
    /**
     * Keyed by package, not by component. Once one activity of a package is cached, that same
     * ActivityInfo is returned for every later class name from the package.
     */
    private HashMap<String, ActivityInfo> mActivityInfoCache = new HashMap<>();

    private PackageManagerWrapper() {
    }

    public static PackageManagerWrapper getInstance() {
        if (singleton == null) {
            synchronized (PackageManagerWrapper.class) {
                if (singleton == null) {
                    singleton = new PackageManagerWrapper();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns null when context is null, when the component is not found, or when PackageManager
     * throws a RuntimeException.
     */
    public final ActivityInfo getActivityInfo(Context context, ComponentName componentName) {
        if (context == null) {
            return null;
        }
        if (this.mActivityInfoCache.containsKey(componentName.getPackageName())) {
            return this.mActivityInfoCache.get(componentName.getPackageName());
        }
        synchronized (PackageManagerWrapper.class) {
            // Re-checked under the lock because another thread may have filled the entry while
            // this one waited.
            if (this.mActivityInfoCache.containsKey(componentName.getPackageName())) {
                ActivityInfo activityInfo = this.mActivityInfoCache.get(componentName.getPackageName());
                return activityInfo;
            }
            PackageManager packageManager = context.getPackageManager();
            try {
                ActivityInfo ai = packageManager.getActivityInfo(componentName, 0);
                if (ai != null) {
                    this.mActivityInfoCache.put(componentName.getPackageName(), ai);
                }
            } catch (PackageManager.NameNotFoundException e) {
            } catch (RuntimeException e2) {
            }
            return this.mActivityInfoCache.get(componentName.getPackageName());
        }
    }
}
