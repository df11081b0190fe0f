/*
 * Runnable that clears the drawn pattern on its PatternLockLayout's view; PatternListener cancels
 * it when a new pattern starts.
 */
package launcher.mi.kidzone;

final class ClearPatternTask implements Runnable {
    final PatternLockLayout layout;

    ClearPatternTask(PatternLockLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.patternView.clearPattern();
    }
}
