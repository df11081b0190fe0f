package com.teltenia.launcher;

import android.view.ViewTreeObserver;

/**
 * Posted from onDraw, because an OnDrawListener cannot be removed while onDraw is being
 * dispatched.
 */
final class RemoveOnDrawListenerRunnable implements Runnable {
    final BuildLayersOnFirstDrawListener this$1;
    final ViewTreeObserver.OnDrawListener val$listener;

    RemoveOnDrawListenerRunnable(final BuildLayersOnFirstDrawListener this$1, final ViewTreeObserver.OnDrawListener val$listener) {
        this.this$1 = this$1;
        this.val$listener = val$listener;
    }

    @Override
    public final void run() {
        // The workspace or its observer may be gone by now. In that case nothing is removed.
        if (this.this$1.this$0.mWorkspace != null && this.this$1.this$0.mWorkspace.getViewTreeObserver() != null) {
            this.this$1.this$0.mWorkspace.getViewTreeObserver().removeOnDrawListener(this.val$listener);
        }
    }
}
