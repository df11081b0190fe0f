package launcher.mi.kidzone;

/**
 * Clears the service's relaunchBlocked flag so MonitorTask may relaunch KidZoneActivity again.
 */
final class ResetFlagTask implements Runnable {

    final MonitorTask task;

    ResetFlagTask(MonitorTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.service.relaunchBlocked = false;
    }
}
