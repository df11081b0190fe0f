/*
 * Opens the system's app details screen for the package of the component an item launches, passing
 * on the caller's source bounds and options; an item with no target component opens nothing.
 */
package com.teltenia.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The "app info" action: the system's details screen of an item's app.
 */
public class InfoDropTarget {

    /** Starts the details screen of the item's package; an item that starts no app has none. */
    public static void startDetailsActivityForInfo(ItemInfo info, Launcher launcher, Object dropTargetCallback,
            Rect sourceBounds, Bundle opts) {
        ComponentName component = info.getTargetComponent();
        if (component == null) {
            return;
        }
        // The package name is the opaque part of a package: URI, which is the form the app details
        // action reads.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", component.getPackageName(), null));
        intent.setSourceBounds(sourceBounds);
        launcher.startActivity(intent, opts);
    }
}
