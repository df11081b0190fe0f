/*
 * Implements ServiceConnection with empty callbacks around a captured Launcher, so a caller can
 * bind a service without ever receiving or holding its binder.
 */
package com.teltenia.launcher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Both callbacks are empty, so a bind through this connection reacts to neither event.
 */
final class EmptyServiceConnection implements ServiceConnection {
    final Launcher mLauncher;

    EmptyServiceConnection(final Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
    }
}
