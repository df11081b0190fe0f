/*
 * Broadcast receiver that dismisses the AdPopupDialog it was built with whenever it receives a
 * broadcast.
 */
package launcher.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DismissReceiver extends BroadcastReceiver {
        final AdPopupDialog dialog;

        DismissReceiver(AdPopupDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any exception from dismiss is swallowed, so onReceive never throws.
            try {
                dialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }
