/*
 * Caches one bitmap per activity component. Each bitmap comes from a user-picked icon or from the
 * activity's icon passed through the applied theme, with Utilities.createIconBitmap used when no
 * theme loads. Every getIcon call checks the theme package first, so a theme change empties the
 * cache before any lookup. getIcon and removeIconsForPkg are synchronized on the instance around
 * the shared map, while the full-res getters skip the cache.
 */
package com.teltenia.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.teltenia.launcher.compat.LauncherActivityInfoCompat;
import com.teltenia.launcher.theme.LauncherThemeUtil;
import com.welrovan.theme.ThemeConfig;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Icons of the launchable activities, drawn once at the launcher's icon size.
 */
public class IconCache {

    private final Context mContext;
    /**
     * Keyed by package and activity class name, so two activities of one app get separate entries.
     */
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<>();
    /**
     * Null until the first getIcon call, so that call always builds a theme.
     */
    private String mThemePackage;
    private LauncherThemeUtil mTheme;

    IconCache(Context context) {
        mContext = context;
    }

    /** The icon the user gave the app, else the app's icon as the applied theme draws it. */
    synchronized Bitmap getIcon(ActivityInfo info) {
        updateTheme();
        ComponentName component = new ComponentName(info.packageName, info.name);
        Bitmap icon = mCache.get(component);
        if (icon == null) {
            // A stored user choice is tried first; if its bitmap comes back null, the theme path
            // below still runs.
            if (ChangeIconPreference.getInstance(mContext).getValue(info.packageName, info.name) != null) {
                icon = ChangeIconPreference.getBitmap(info.packageName, info.name);
            }
            if (icon == null) {
                PackageManager pm = mContext.getPackageManager();
                icon = mTheme != null ? mTheme.getIcon(component, info.loadIcon(pm))
                        : Utilities.createIconBitmap(info.loadIcon(pm), mContext);
            }
            // The entry stays until a theme change clears the map or removeIconsForPkg drops its
            // package.
            mCache.put(component, icon);
        }
        return icon;
    }

    /** Another theme applied: its icons replace the ones drawn before. A theme that can't be read draws none. */
    private void updateTheme() {
        String themePackage = ThemeConfig.getThemePackageName(mContext);
        if (!themePackage.equals(mThemePackage)) {
            mThemePackage = themePackage;
            mCache.clear();
            mTheme = new LauncherThemeUtil();
            // mThemePackage is already updated when loading fails, so a package that can't be read
            // is not tried again until another theme is applied.
            try {
                mTheme.setThemePackage(mContext, themePackage);
            } catch (Exception e) {
                mTheme = null;
            }
        }
    }

    /** The activity's own icon, as its app draws it, without theme or the user's edit. */
    public Drawable getFullResIcon(LauncherActivityInfoCompat info) {
        return info.getActivityInfo().loadIcon(mContext.getPackageManager());
    }

    public Drawable getFullResDefaultActivityIcon() {
        return mContext.getPackageManager().getDefaultActivityIcon();
    }

    /** Forgets the icons of a package, so that an updated app is drawn anew. */
    synchronized void removeIconsForPkg(String packageName) {
        for (Iterator<ComponentName> it = mCache.keySet().iterator(); it.hasNext(); ) {
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the key set.
            if (it.next().getPackageName().equals(packageName)) {
                it.remove();
            }
        }
    }
}
