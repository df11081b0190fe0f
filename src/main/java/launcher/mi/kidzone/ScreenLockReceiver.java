/*
 * On any received broadcast, puts KidZoneActivity into the locked state. It sets lockPending and
 * drops every pending callback and message on the activity handler, which stops a posted
 * CountdownTask. It also turns the status text into a translucent overlay and sets the toggle to
 * the show icon. ActivityUnlockCallback reverses these view changes.
 */
package launcher.mi.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.teltenia.launcher.R;

final class ScreenLockReceiver extends BroadcastReceiver {
    final KidZoneActivity activity;

    ScreenLockReceiver(KidZoneActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.lockPending = true;
        activity.handler.removeCallbacksAndMessages(null);
        if (activity.statusText != null) {
            activity.statusText.setVisibility(View.VISIBLE);
            activity.statusText.setBackgroundColor(0x77000000);
            activity.statusText.setText("");
            activity.statusText.setTextColor(0xffffffff);
            activity.toggleButton.setImageResource(R.drawable.kidzone_show_icon);
        }
        activity.lockPending = true;
    }
}
