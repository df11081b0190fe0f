/*
 * Runnable for the ring's animation thread. For up to animSteps steps it posts a redraw message,
 * stores the step in sweepProgress and sleeps for frameDelayMs. Over the last eighth of the steps
 * the delay grows by 1 ms per step. With 150 steps and a 5 ms start, steps 132 to 150 sleep from 5
 * up to 23 ms, which slows the end of the animation.
 */
package com.example.application.usetime.View;

final class RingAnimationTask implements Runnable {

    final AnnularView view;

    RingAnimationTask(AnnularView ringView) {
        view = ringView;
    }

    @Override
    public final void run() {
        int i = 1;
        while (i <= view.animSteps) {
            view.redrawHandler.sendEmptyMessage(0x10);
            // Checked after posting, so a redraw is still requested on the step that stops the
            // loop.
            if (!view.animating) break;
            view.sweepProgress = i;
            try {
                Thread.sleep(view.frameDelayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Slow down over the last eighth of the animation
            if (i > view.animSteps * 7 / 8) {
                view.frameDelayMs = view.frameDelayMs + 1;
            }
            i++;
        }
    }
}
