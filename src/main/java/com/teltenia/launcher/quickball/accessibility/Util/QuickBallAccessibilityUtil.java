/*
 * Checks the global accessibility switch, then searches the secure setting that lists enabled
 * services for this app's QuickBallAccessibilityService.
 */
package com.teltenia.launcher.quickball.accessibility.Util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityService;

/**
 * Whether the user has turned on the quick ball's accessibility service, which performs its back,
 * home and recents actions.
 */
public final class QuickBallAccessibilityUtil {

    /** True when accessibility is on and the service is among the enabled ones, in either form. */
    public static boolean isAccessibilitySettingsOn(Context context) {
        // With accessibility off globally the service can't run, even if it is still listed.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, QuickBallAccessibilityService.class);
        // The setting is a colon-separated list of flattened component names; unflattenFromString
        // expands a leading dot, so "pkg/.Cls" and "pkg/pkg.Cls" compare equal. An unparsable
        // entry yields null, which never equals the service.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String name : splitter) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
