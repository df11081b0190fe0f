/*
 * Queues every task given to execute, and runs them all once the workspace has drawn and the load
 * animation has ended. Each of the two signals posts this executor to the view's message queue,
 * and run checks both flags. The signals can therefore arrive in either order. After running the
 * tasks the executor detaches from the view, so later signals post nothing.
 */
package com.teltenia.launcher.util;

import android.view.View;
import android.view.ViewTreeObserver;

import com.teltenia.launcher.Launcher;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Holds the binding of the pages that are not in view until the first page has been drawn and
 * its load animation has ended, then runs it on the main thread.
 */
public class ViewOnDrawExecutor implements Executor, ViewTreeObserver.OnDrawListener, Runnable {

    private final ArrayList<Runnable> mTasks = new ArrayList<>();
    private View mAttachedView;
    private boolean mFirstDrawCompleted;
    private boolean mLoadAnimationCompleted;

    public void attachTo(Launcher launcher) {
        mAttachedView = launcher.getWorkspace();
        mAttachedView.getViewTreeObserver().addOnDrawListener(this);
    }

    @Override
    public void execute(Runnable task) {
        // Only queued here, never run. A task added after markCompleted waits until markCompleted
        // is called again.
        mTasks.add(task);
    }

    @Override
    public void onDraw() {
        // Set and posted on every draw, until markCompleted removes the listener.
        mFirstDrawCompleted = true;
        // A draw listener cannot be removed while the draw is dispatched.
        mAttachedView.post(this);
    }

    public void onLoadAnimationCompleted() {
        mLoadAnimationCompleted = true;
        // Before attachTo there is no view to post to. The flag is still kept, and the post from
        // the first draw will see it.
        if (mAttachedView != null) {
            mAttachedView.post(this);
        }
    }

    @Override
    public void run() {
        if (mFirstDrawCompleted && mLoadAnimationCompleted) {
            markCompleted();
        }
    }

    /** Runs what is held, at once, and stops listening. */
    public void markCompleted() {
        // Runs from a copy, so a task that queues another task doesn't change the list being
        // walked. Such a task stays queued.
        ArrayList<Runnable> tasks = new ArrayList<>(mTasks);
        mTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
        if (mAttachedView != null) {
            mAttachedView.getViewTreeObserver().removeOnDrawListener(this);
            // Drops posts of this executor that are still queued from earlier draws or from the
            // load-animation signal.
            mAttachedView.removeCallbacks(this);
            mAttachedView = null;
        }
    }
}
