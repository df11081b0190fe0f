/*
 * Runnable that opens KidzoneSettingActivity, using the owning DelayedUnlockCallback's activity as
 * the context.
 */
package launcher.mi.kidzone;

final class LaunchSettingTask implements Runnable {
    final DelayedUnlockCallback owner;

    LaunchSettingTask(DelayedUnlockCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        KidzoneSettingActivity.launch(owner.activity);
    }
}
