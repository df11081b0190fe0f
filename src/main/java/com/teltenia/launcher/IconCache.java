package com.teltenia.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Icons of the launchable activities, drawn once at the launcher's icon size.
 */
public class IconCache {

    private final Context mContext;
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<>();

    IconCache(Context context) {
        mContext = context;
    }

    synchronized Bitmap getIcon(ActivityInfo info) {
        ComponentName component = new ComponentName(info.packageName, info.name);
        Bitmap icon = mCache.get(component);
        if (icon == null) {
            PackageManager pm = mContext.getPackageManager();
            icon = Utilities.createIconBitmap(info.loadIcon(pm), mContext);
            mCache.put(component, icon);
        }
        return icon;
    }

    /** Forgets the icons of a package, so that an updated app is drawn anew. */
    synchronized void removeIconsForPkg(String packageName) {
        for (Iterator<ComponentName> it = mCache.keySet().iterator(); it.hasNext(); ) {
            if (it.next().getPackageName().equals(packageName)) {
                it.remove();
            }
        }
    }
}
