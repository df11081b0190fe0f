/*
 * Button listener for the oppo default-launcher instructions dialog; a click just dismisses that
 * dialog.
 */
package launcher.mi.kidzone;

import android.content.DialogInterface;

final class OppoDismissListener implements DialogInterface.OnClickListener {
    final DefaultLauncherDialogListener parent;

    OppoDismissListener(DefaultLauncherDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
