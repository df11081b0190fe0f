/*
 * Forwards a tap on the popup's close view to AdPopupDialog.onCloseClicked.
 */
package launcher.ads;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
    private final AdPopupDialog dialog;

    DialogCloseListener(AdPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.onCloseClicked();
    }
}
