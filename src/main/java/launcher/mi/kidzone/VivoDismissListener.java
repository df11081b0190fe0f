/*
 * Button listener for the vivo default-launcher instructions dialog; a click just dismisses that
 * dialog.
 */
package launcher.mi.kidzone;

import android.content.DialogInterface;

final class VivoDismissListener implements DialogInterface.OnClickListener {
    final DefaultLauncherDialogListener parent;

    VivoDismissListener(DefaultLauncherDialogListener parent) {
	this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
    }
}
