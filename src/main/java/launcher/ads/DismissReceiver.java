package launcher.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DismissReceiver extends BroadcastReceiver {
        final AdPopupDialog dialog;

        private DismissReceiver(AdPopupDialog dialog) {
            this.dialog = dialog;
        }

        // 供同包的 AdPopupDialog 创建实例
        DismissReceiver(AdPopupDialog dialog, byte unused) {
            this(dialog);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                dialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }
