/*
 * Deferred removal of a draw listener from the launcher workspace's ViewTreeObserver. The
 * workspace is reached through the launcher held by the BuildLayersOnFirstDrawListener. The
 * listener to remove is passed in on its own.
 */
package com.teltenia.launcher;

import android.view.ViewTreeObserver;

/**
 * Posted from onDraw, because an OnDrawListener cannot be removed while onDraw is being
 * dispatched.
 */
final class RemoveOnDrawListenerRunnable implements Runnable {
    final BuildLayersOnFirstDrawListener mFirstDrawListener;
    final ViewTreeObserver.OnDrawListener mListener;

    RemoveOnDrawListenerRunnable(final BuildLayersOnFirstDrawListener firstDrawListener, final ViewTreeObserver.OnDrawListener listener) {
        this.mFirstDrawListener = firstDrawListener;
        this.mListener = listener;
    }

    @Override
    public final void run() {
        // The workspace or its observer may be gone by now. In that case nothing is removed.
        if (this.mFirstDrawListener.mLauncher.mWorkspace != null && this.mFirstDrawListener.mLauncher.mWorkspace.getViewTreeObserver() != null) {
            // The observer is read again at run time, so the listener is taken off whichever
            // observer the workspace has then.
            this.mFirstDrawListener.mLauncher.mWorkspace.getViewTreeObserver().removeOnDrawListener(this.mListener);
        }
    }
}
