package com.teltenia.launcher;

import java.util.ArrayList;

final class BindAppsAddedOrUpdatedRunnable implements Runnable {
    final ArrayList val$apps;
    final Launcher this$0;

    BindAppsAddedOrUpdatedRunnable(final Launcher this$0, final ArrayList val$apps) {
        this.this$0 = this$0;
        this.val$apps = val$apps;
    }

    @Override
    public final void run() {
        // Deferred call that binds the captured added or updated apps.
        this.this$0.bindAppsAddedOrUpdated(this.val$apps);
    }
}
