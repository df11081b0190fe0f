/*
 * Forwards unread-count changes to the launcher, which refreshes the badges of every app that
 * currently has counted notifications.
 */
package com.teltenia.launcher.popup;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.notification.NotificationListener;

/** The launcher's unread counts: the badges that the notifications give the icons. */
public class PopupDataProvider {
    private final Launcher mLauncher;

    public PopupDataProvider(Launcher launcher) {
        mLauncher = launcher;
    }

    /** The unread counts have changed: every icon with counted notifications shows its badge anew. */
    public void updateUnreadBadges() {
        // getCountedApps returns a new set of the keys that still hold a count.
        mLauncher.updateIconBadges(NotificationListener.getCountedApps());
    }
}
