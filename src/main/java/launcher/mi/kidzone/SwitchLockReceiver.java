/*
 * Broadcast receiver whose onReceive only checks that the intent and its action are non-null, and
 * changes no state.
 */
package launcher.mi.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SwitchLockReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (intent.getAction() != null) {
			}
		}
	}
}
