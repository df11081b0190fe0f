/*
 * Builds launcher-sized icon bitmaps through Utilities.createIconBitmap, either from a drawable,
 * adding a profile badge for other users, or from a shortcut's named resource in its own package.
 */
package com.teltenia.launcher.graphics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;

import com.teltenia.launcher.Utilities;

/** Icons drawn at the launcher's icon size. */
public final class LauncherIcons {

    /** The icon, with the work-profile badge when it belongs to another user of the device. */
    public static Bitmap createBadgedIconBitmap(Drawable icon, UserHandle user, Context context, int iconAppTargetSdk) {
        Bitmap bitmap = Utilities.createIconBitmap(icon, context);
        // A null user, or the launcher's own user, gets the plain bitmap.
        if (user != null && !Process.myUserHandle().equals(user)) {
            // The sized bitmap is wrapped in a drawable so the badge is drawn onto it, and the
            // badged result is then sized again.
            Drawable badged = context.getPackageManager().getUserBadgedIcon(
                    new BitmapDrawable(context.getResources(), bitmap), user);
            bitmap = Utilities.createIconBitmap(badged, context);
        }
        return bitmap;
    }

    /** The icon that a shortcut names in its package's resources; null when it can't be had. */
    public static Bitmap createIconBitmap(Intent.ShortcutIconResource iconRes, Context context) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(iconRes.packageName);
            // resourceName is looked up as a full name, so type and package are passed as null; an
            // id of 0 means there is no such resource, which gives null.
            int id = res.getIdentifier(iconRes.resourceName, null, null);
            return id == 0 ? null : Utilities.createIconBitmap(res.getDrawable(id, null), context);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
