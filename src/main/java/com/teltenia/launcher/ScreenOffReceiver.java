package com.teltenia.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltenia.launcher.setting.SettingsProvider;

final class ScreenOffReceiver extends BroadcastReceiver {
    final Launcher this$0;

    ScreenOffReceiver(final Launcher this$0) {
        super();
        this.this$0 = this$0;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            // Any open resize frame is cleared whenever the screen turns off.
            this.this$0.mDragLayer.clearResizeFrame();
            if (this.this$0.mAppsView != null) {
                // All apps is reset only when the widgets view exists, no request is pending, and
                // showWorkspace(false) returns false.
                if (this.this$0.mWidgetsView != null && this.this$0.mPendingRequestArgs == null && !this.this$0.showWorkspace(false)) {
                    this.this$0.mAppsView.reset();
                }
            }
            // Screen off arms the scrim fade-in, and USER_PRESENT disarms it.
            this.this$0.mShouldFadeInScrim = true;
            if (SettingsProvider.getBooleanCustomDefault(this.this$0.getApplicationContext(), "ui_desktop_lock_desktop", false)) {
                // The lock-dialog flag is cleared only while the desktop lock setting is on.
                this.this$0.isAlreadyOpenLockDialog[0] = false;
            }
        }
        else if ("android.intent.action.USER_PRESENT".equals(action)) {
            this.this$0.mShouldFadeInScrim = false;
        }
    }
}
