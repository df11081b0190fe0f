/*
 * Holds one shared set of the device grid, the icon cache and the model, all built from the
 * application context. getInstance creates the set lazily and builds a fresh one whenever a
 * different application context is passed in. The constructor builds the grid and the icon cache
 * first, because the model takes both.
 */
package com.teltenia.launcher;

import android.content.Context;

/**
 * The program's one model, icon cache and grid.
 */
public class LauncherAppState {

    private static LauncherAppState sInstance;

    private final Context mContext;
    private final InvariantDeviceProfile mInvariantDeviceProfile;
    private final IconCache mIconCache;
    private final LauncherModel mModel;

    public static synchronized LauncherAppState getInstance(Context context) {
        // Any context is reduced to its application context, so passing an activity and then its
        // application returns the same instance.
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LauncherAppState(app);
        }
        return sInstance;
    }

    private LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        mIconCache = new IconCache(context);
        mModel = new LauncherModel(context, mIconCache, mInvariantDeviceProfile);
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }
}
