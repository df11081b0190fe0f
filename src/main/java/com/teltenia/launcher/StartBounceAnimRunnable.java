/*
 * Runnable that fills a caller-supplied AnimatorSet with a collection of animators and starts it.
 * The launcher reference is stored but not used.
 */
package com.teltenia.launcher;

import android.animation.AnimatorSet;

import java.util.Collection;

final class StartBounceAnimRunnable implements Runnable {
    final AnimatorSet mAnim;
    /**
     * This is a raw Collection, so every element must be an Animator for playTogether to accept it
     * at run time.
     */
    final Collection mBounceAnims;
    final Launcher mLauncher;

    StartBounceAnimRunnable(final Launcher launcher, final AnimatorSet anim, final Collection bounceAnims) {
        this.mLauncher = launcher;
        this.mAnim = anim;
        this.mBounceAnims = bounceAnims;
    }

    @Override
    public final void run() {
        // The bounce animations are added just before start, so they all play together.
        this.mAnim.playTogether(this.mBounceAnims);
        this.mAnim.start();
    }
}
