/*
 * Dismiss listener bound to a KidZoneGuide; its onDismiss body is empty, so dismissal triggers
 * nothing here.
 */
package launcher.mi.kidzone;

import android.content.DialogInterface;

final class GuideDismissListener implements DialogInterface.OnDismissListener {

    final KidZoneGuide guide;

    GuideDismissListener(KidZoneGuide guide) {
        this.guide = guide;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
