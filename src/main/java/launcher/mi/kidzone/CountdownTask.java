/*
 * Once-per-second ticker that reposts itself on the activity handler and pushes
 * KidZoneActivity.pendingTime to the timer view.
 */
package launcher.mi.kidzone;

final class CountdownTask implements Runnable {
    final KidZoneActivity activity;

    CountdownTask(KidZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Reposting first keeps the loop alive until the handler's callbacks are removed.
        activity.handler.postDelayed(this, 1000);
        if (activity.timerView != null && KidZoneActivity.pendingTime != 0) {
            activity.timerView.updateTime(KidZoneActivity.pendingTime);
        }
        KidZoneActivity.pendingTime -= 1000;
    }
}
