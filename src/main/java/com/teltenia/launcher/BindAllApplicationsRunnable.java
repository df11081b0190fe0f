package com.teltenia.launcher;

import com.teltenia.launcher.util.RunnableWithId;

import java.util.ArrayList;

final class BindAllApplicationsRunnable extends RunnableWithId {
    final ArrayList val$apps;
    final Launcher this$0;

    BindAllApplicationsRunnable(final Launcher this$0, final ArrayList val$apps) {
        // Passes 1 to RunnableWithId. Binds the full app list when run.
        super(1);
        this.this$0 = this$0;
        this.val$apps = val$apps;
    }

    @Override
    public final void run() {
        this.this$0.bindAllApplications(this.val$apps);
    }
}
