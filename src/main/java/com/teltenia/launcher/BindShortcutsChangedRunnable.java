/*
 * Stores a launcher, a shortcut list and a UserHandle at construction, so that one later call
 * hands them, unchanged and uncopied, to bindShortcutsChanged.
 */
package com.teltenia.launcher;

import android.os.UserHandle;

import java.util.ArrayList;

final class BindShortcutsChangedRunnable implements Runnable {
    final ArrayList mUpdated;
    final UserHandle mUser;
    final Launcher mLauncher;

    BindShortcutsChangedRunnable(final Launcher launcher, final ArrayList updated, final UserHandle user) {
        this.mLauncher = launcher;
        this.mUpdated = updated;
        this.mUser = user;
    }

    @Override
    public final void run() {
        // Passes the updated shortcuts along with the user they belong to.
        this.mLauncher.bindShortcutsChanged(this.mUpdated, this.mUser);
    }
}
