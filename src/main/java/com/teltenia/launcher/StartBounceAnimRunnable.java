package com.teltenia.launcher;

import android.animation.AnimatorSet;

import java.util.Collection;

final class StartBounceAnimRunnable implements Runnable {
    final AnimatorSet val$anim;
    final Collection val$bounceAnims;
    final Launcher this$0;

    StartBounceAnimRunnable(final Launcher this$0, final AnimatorSet val$anim, final Collection val$bounceAnims) {
        this.this$0 = this$0;
        this.val$anim = val$anim;
        this.val$bounceAnims = val$bounceAnims;
    }

    @Override
    public final void run() {
        // The bounce animations are added just before start, so they all play together.
        this.val$anim.playTogether(this.val$bounceAnims);
        this.val$anim.start();
    }
}
