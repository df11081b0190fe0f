/*
 * Wraps another PatternCallback so that both outcomes are forwarded to it first, and the given
 * dialog is dismissed afterwards whether the pattern was right or wrong.
 */
package launcher.mi.kidzone;

import com.welrovan.theme.store.ActionDialog;

final class DialogDismissCallback implements PatternCallback {

    final KidZoneActivity activity;
    final PatternCallback callback;
    final ActionDialog dialog;

    DialogDismissCallback(KidZoneActivity activity,
            PatternCallback callback, ActionDialog dialog) {
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onWrongPattern() {
        this.callback.onWrongPattern();
        this.dialog.dismiss();
    }

    @Override
    public final void onUnlocked() {
        this.callback.onUnlocked();
        this.dialog.dismiss();
    }
}
