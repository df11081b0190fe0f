package com.teltenia.launcher;

import android.os.UserHandle;

import java.util.ArrayList;

final class BindShortcutsChangedRunnable implements Runnable {
    final ArrayList val$updated;
    final UserHandle val$user;
    final Launcher this$0;

    BindShortcutsChangedRunnable(final Launcher this$0, final ArrayList val$updated, final UserHandle val$user) {
        this.this$0 = this$0;
        this.val$updated = val$updated;
        this.val$user = val$user;
    }

    @Override
    public final void run() {
        // Passes the updated shortcuts along with the user they belong to.
        this.this$0.bindShortcutsChanged(this.val$updated, this.val$user);
    }
}
