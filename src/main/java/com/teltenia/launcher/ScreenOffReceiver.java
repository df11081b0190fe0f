/*
 * Receiver that updates launcher fields on two system broadcasts and ignores any other action.
 * SCREEN_OFF clears the resize frame, may reset all apps, arms the scrim fade and may clear the
 * lock-dialog flag. USER_PRESENT only clears mShouldFadeInScrim.
 */
package com.teltenia.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltenia.launcher.setting.SettingsProvider;

final class ScreenOffReceiver extends BroadcastReceiver {
    final Launcher mLauncher;

    ScreenOffReceiver(final Launcher launcher) {
        super();
        this.mLauncher = launcher;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            // Any open resize frame is cleared whenever the screen turns off.
            this.mLauncher.mDragLayer.clearResizeFrame();
            if (this.mLauncher.mAppsView != null) {
                // All apps is reset only when the widgets view exists, no request is pending, and
                // showWorkspace(false) returns false.
                if (this.mLauncher.mWidgetsView != null && this.mLauncher.mPendingRequestArgs == null && !this.mLauncher.showWorkspace(false)) {
                    this.mLauncher.mAppsView.reset();
                }
            }
            // Screen off arms the scrim fade-in, and USER_PRESENT disarms it.
            this.mLauncher.mShouldFadeInScrim = true;
            // The setting is read from SettingsProvider on every screen-off, so a change takes
            // effect at the next one.
            if (SettingsProvider.getBooleanCustomDefault(this.mLauncher.getApplicationContext(), "ui_desktop_lock_desktop", false)) {
                // The lock-dialog flag is cleared only while the desktop lock setting is on.
                this.mLauncher.isAlreadyOpenLockDialog[0] = false;
            }
        }
        else if ("android.intent.action.USER_PRESENT".equals(action)) {
            this.mLauncher.mShouldFadeInScrim = false;
        }
    }
}
