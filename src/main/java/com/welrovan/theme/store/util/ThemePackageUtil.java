/*
 * Opens the system's uninstall screen for a package; no result comes back here.
 */
package com.welrovan.theme.store.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Installed theme packages. */
public final class ThemePackageUtil {

    /** Asks the system to uninstall the package; the user confirms there. */
    public static void uninstall(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // The flag is needed when the given context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
