/*
 * Keeps the notification-dots preference summary in line with the secure setting
 * "notification_badging", rewriting it on each change notification.
 */
package com.teltenia.launcher.setting.fragment;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.preference.Preference;
import android.provider.Settings;

import com.teltenia.launcher.R;

final class IconBadgingObserver extends ContentObserver {
    private Preference mBadgingPref;
    private ContentResolver mResolver;

    IconBadgingObserver(Preference badgingPref, ContentResolver resolver) {
        super(null);
        mBadgingPref = badgingPref;
        mResolver = resolver;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // An absent setting counts as 1, so dots read as on; any value other than 1 reads as off.
        boolean enabled = Settings.Secure.getInt(mResolver,
                "notification_badging",
                1) == 1;
        mBadgingPref.setSummary(enabled ? R.string.summary_for_notification_dots_on :
            R.string.summary_for_notification_dots_off);
    }
}
