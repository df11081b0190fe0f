/*
 * Animator listener that hands its launcher to the static Launcher.resetAfterAnimation when an
 * animation finishes. Only onAnimationEnd is overridden, so the start and repeat callbacks do
 * nothing.
 */
package com.teltenia.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Resets launcher state once the animation ends.
 */
final class ResetAfterAnimationListener extends AnimatorListenerAdapter {
    final Launcher launcher;

    ResetAfterAnimationListener(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // onAnimationEnd also runs after a cancel, so the reset happens either way.
        Launcher.resetAfterAnimation(launcher);
    }
}
