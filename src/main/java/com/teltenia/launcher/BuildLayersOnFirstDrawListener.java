package com.teltenia.launcher;

import android.view.ViewTreeObserver;

final class BuildLayersOnFirstDrawListener implements ViewTreeObserver.OnDrawListener {
    final Launcher this$0;
    private boolean mStarted;

    BuildLayersOnFirstDrawListener(final Launcher this$0) {
        this.this$0 = this$0;
        this.mStarted = false;
    }

    @Override
    public final void onDraw() {
        // mStarted ignores any further draws that arrive before the posted removal runs.
        if (this.mStarted) {
            return;
        }
        this.mStarted = true;
        // Layer building is scheduled only once, 500 ms after the first workspace draw.
        this.this$0.mWorkspace.postDelayed(this.this$0.mBuildLayersRunnable, 500L);
        // the listener removes itself after the first draw
        this.this$0.mWorkspace.post(new RemoveOnDrawListenerRunnable(this, this));
    }
}
