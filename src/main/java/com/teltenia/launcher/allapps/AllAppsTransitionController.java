/*
 * Animates the launcher's dock in one up-and-back bounce, reading the dock from the Launcher given
 * to the constructor each time it runs.
 */
package com.teltenia.launcher.allapps;

import android.animation.ObjectAnimator;
import android.view.View;

import com.teltenia.launcher.Launcher;

/** The drawer's way up from the dock: a bounce of the dock tells a new user where the drawer opens. */
public class AllAppsTransitionController {
    private final Launcher mLauncher;

    public AllAppsTransitionController(Launcher launcher) {
        mLauncher = launcher;
    }

    /** The dock, which holds the drawer's button, rises a little and falls back. */
    public void showDiscoveryBounce() {
        View dock = mLauncher.getHotseat();
        // The rise is a third of the dock's current height: a 150 px dock goes up 50 px and back
        // to 0, and a dock not yet laid out has height 0 and does not move.
        ObjectAnimator bounce = ObjectAnimator.ofFloat(dock, View.TRANSLATION_Y, 0f, -dock.getHeight() / 3f, 0f);
        bounce.setDuration(800L);
        bounce.start();
    }
}
