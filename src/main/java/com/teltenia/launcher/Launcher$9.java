package com.teltenia.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Resets launcher state once the animation ends.
 */
final class Launcher$9 extends AnimatorListenerAdapter {
    final Launcher launcher;

    Launcher$9(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // onAnimationEnd also runs after a cancel, so the reset happens either way.
        Launcher.resetAfterAnimation(launcher);
    }
}
